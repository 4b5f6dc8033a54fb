/*
 * Looks up the application icon of an installed package by name, and falls back to a drawable
 * resource when the lookup throws or yields no icon; the one-argument form uses the folder
 * drawable as that fallback. The PackageManager is taken once from the tracked context and kept in
 * a static field.
 */
package com.zenretec.ui.dumpclean;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.zenretec.R;
import com.zenretec.os.ActivityTracker;

public class AppIconLoader {
    static PackageManager packageManager;
    public static Drawable getAppIcon(String packageName) {
        return getAppIcon(packageName, R.drawable.big_file_folder);
    }

    public static Drawable getAppIcon(String packageName, int defaultIcon) {
        try {
            if (packageManager == null) {
                packageManager = ActivityTracker.getContext().getPackageManager();
            }
            Drawable icon = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_GIDS).applicationInfo.loadIcon(packageManager);
            if (icon != null) {
                return icon;
            }
        } catch (Throwable e) {
            // fall back to the default icon
        }
        return ActivityTracker.getContext().getResources().getDrawable(defaultIcon);
    }
}
