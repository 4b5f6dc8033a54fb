/*
 * Builds the three cache items offered for cleaning. Each factory method first checks that
 * external storage is mounted and otherwise returns null without scanning, so callers must handle
 * null. It then creates a FileCacheItem with localized title, icon and texts, and hands it to a
 * scanner together with a path source. It calls scan() and returns the item in whatever state
 * scan() leaves it.
 */
package com.melrevik.libclean.tencent.interfaces;

import android.os.Environment;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.qqscan.util.QQConstants;
import com.melrevik.libclean.core.wxscan.util.WeChatScanPaths;
import com.melrevik.libclean.tencent.model.FileCacheItem;
import com.melrevik.libclean.tencent.scan.WeChatScanner;
import com.melrevik.libclean.tencent.scan.SdCardScanner;
import com.melrevik.libclean.tencent.scan.PathScanner;
import com.zenretec.library.util.AppInfo2;

public class CacheItemFactory {

    /**
     * True only when the storage state string equals MEDIA_MOUNTED; states such as read-only
     * mounted or removed give false.
     */
    private static boolean isExternalStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }

    public static FileCacheItem createRunningCacheItem() {
        if (!isExternalStorageMounted()) {
            return null;
        }

        // Starts with oldSize 0 and, unlike the other two items, with null info and effect texts.
        FileCacheItem item = new FileCacheItem(AppInfo2.getContext().getString(R.string.running_cache), 0, R.drawable.wechat_temp, null, null);
        SdCardScanner scan = new SdCardScanner(item, null, QQConstants.CACHE_PATH);
        scan.scan();

        return item;
    }

    public static FileCacheItem createCacheFileItem() {
        if (!isExternalStorageMounted()) {
            return null;
        }

        FileCacheItem item = new FileCacheItem(AppInfo2.getContext().getString(R.string.cache_file), 0, R.drawable.wechat_cache, AppInfo2.getContext()
                .getString(R.string.cache_file_info), AppInfo2.getContext().getString(R.string.cache_file_effect));
        // Chat paths go to the WeChat-specific scanner, while the voice paths in
        // createTempFileItem go to the generic PathScanner.
        WeChatScanner scan = new WeChatScanner(item, null, WeChatScanPaths.getChatPaths());
        scan.scan();
        return item;
    }

    public static FileCacheItem createTempFileItem() {
        if (!isExternalStorageMounted()) {
            return null;
        }

        FileCacheItem item = new FileCacheItem(AppInfo2.getContext().getString(R.string.temp_file), 0,
                R.drawable.wechat_temp, AppInfo2.getContext().getString(R.string.temp_file_info),
                AppInfo2.getContext().getString(R.string.temp_file_effect));
        PathScanner scan = new PathScanner(item, null, WeChatScanPaths.getVoicePaths());
        scan.scan();
        return item;
    }
}
