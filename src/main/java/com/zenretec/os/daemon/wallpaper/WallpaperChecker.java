package com.zenretec.os.daemon.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import com.zenretec.os.ActivityTracker;

/**
 * Tells whether the current wallpaper is a given live wallpaper service.
 */
public class WallpaperChecker {

    public static boolean isCurrentWallpaper(String serviceClassName) {
        try {
            WallpaperInfo info = WallpaperManager.getInstance(ActivityTracker.getContext()).getWallpaperInfo();
            return info != null && info.getServiceName().equals(serviceClassName);
        } catch (Exception e) {
            return false;
        }
    }
}
