/*
 * Scanner of type 1001 that runs FileScanner's collection on each configured path under
 * CommonConstants.SDCard, adding results to the item's own file list.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.FileCacheItem;
import com.zenretec.library.util.CommonConstants;

import java.io.File;

public class PathScanner extends FileScanner<FileCacheItem> {

    public PathScanner(FileCacheItem junkFileType, String[] suffixs, String[] path) {
        super(junkFileType, suffixs, path);
        scanType = 1001;
    }

    @Override
    protected void scanFiles(FileCacheItem junkFileDefault, String[] suffixs, String[] scanPaths) {
        if (junkFileDefault == null) {
            return;
        }
        if (scanPaths == null || scanPaths.length == 0) {
            return;
        }
        // Without paths or mounted external storage the scan adds nothing, and the item keeps its
        // earlier totals.
        if (!isSdCardMounted()) {
            return;
        }
        String sdPath = CommonConstants.SDCard;
        for (String path : scanPaths) {
            try {
                // Base and relative path are joined by plain concatenation with no separator
                // added; a failure on one path is printed and the rest still run.
                File file = new File(sdPath + path);
                collectFiles(junkFileDefault, file, junkFileDefault.getFiles(), suffixs);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }
}
