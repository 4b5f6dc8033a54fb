package com.app.core;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

/**
 * Storage permissions that picking feedback pictures needs.
 */
public class PermissionHelper {
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean hasPermissions(Activity activity, String... permissions) {
        return PermissionChecker.hasPermissions(activity, permissions);
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (activity == null || permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        activity.requestPermissions(permissions, requestCode);
    }
}
