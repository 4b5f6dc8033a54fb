/*
 * Scanner of type 2 that uses JunkFileScanner's collection on each configured path under
 * CommonConstants.SDCard, adding hits to the item's file list and running size.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.tencent.model.FileCacheItem;
import com.zenretec.library.util.CommonConstants;

import java.io.File;

/**
 * SdCard扫描
 *
 */
public class SdCardScanner extends JunkFileScanner<FileCacheItem> {

    public SdCardScanner(FileCacheItem junkFileType, String[] suffixs, String[] path) {
        super(junkFileType, suffixs, path);
        scanType = 2;
    }

    @Override
    protected void scanFiles(FileCacheItem junkFileType, String[] suffixs, String[] scanPaths) {
        if (junkFileType == null) {
            return;
        }
        // With unmounted storage or no paths the scan ends and adds no files.
        if (!isSdCardMounted()) {
            return;
        }
        String sdCard = CommonConstants.SDCard;
        if (scanPaths == null || scanPaths.length == 0) {
            return;
        }
        for (String scanPath : scanPaths) {
            try {
                // Plain concatenation joins base and relative path; errors are caught per path, so
                // one bad path does not stop the loop.
                File file = new File(sdCard + scanPath);
                collectFiles(junkFileType, file, junkFileType.getFiles(), suffixs);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
