/*
 * Scanner of type 1 that collects into one item in three passes under CommonConstants.SDCard. The
 * first pass uses the configured paths with the configured suffixes. The second takes every path
 * in WeChatConstants.TEMP_PATH with no suffix filter, and the third keeps only ".jpg" files under
 * WeChatScanPaths.getVideoPaths(). All passes share the item's file list and running size.
 */
package com.melrevik.libclean.tencent.scan;

import com.melrevik.libclean.core.wxscan.util.WeChatScanPaths;
import com.melrevik.libclean.core.wxscan.util.WeChatConstants;
import com.melrevik.libclean.tencent.model.FileCacheItem;
import com.zenretec.library.util.CommonConstants;

import java.io.File;

public class WeChatScanner extends JunkFileScanner<FileCacheItem> {

    public WeChatScanner(FileCacheItem junkFileType, String[] suffixs, String[] path) {
        super(junkFileType, suffixs, path);
        scanType = 1;
    }

    @Override
    protected void scanFiles(FileCacheItem junkFileType, String[] suffixs, String[] scanPaths) {
        if (junkFileType == null) {
            return;
        }
        // Unmounted storage skips all three passes.
        if (!isSdCardMounted()) {
            return;
        }
        String sdPath = CommonConstants.SDCard;
        //处理一般缓存垃圾
        if (scanPaths != null && scanPaths.length != 0) {
            for (String scanPath : scanPaths) {
                try {
                    File file = new File(sdPath + scanPath);
                    collectFiles(junkFileType, file, junkFileType.getFiles(), suffixs);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        //处理临时目录下的缓存垃圾
        String tempPaths[] = WeChatConstants.TEMP_PATH;
        if (tempPaths != null) {
            for (String scanPath : tempPaths) {
                try {
                    File file = new File(sdPath + scanPath);
                    // A null suffix list makes matchesSuffix accept any non-empty name, so every
                    // non-empty file here counts unless its path contains the ignored path.
                    collectFiles(junkFileType, file, junkFileType.getFiles(), null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        //处理视频缩略图垃圾
        String videoPath[] = WeChatScanPaths.getVideoPaths();
        // Names are lower-cased before the check, so "a.JPG" counts but "a.jpeg" does not.
        String _suffixes[] = new String[]{".jpg"};
        if (videoPath != null && videoPath.length != 0) {
            for (String scanPath : videoPath) {
                try {
                    File file = new File(sdPath + scanPath);
                    collectFiles(junkFileType, file, junkFileType.getFiles(), _suffixes);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
