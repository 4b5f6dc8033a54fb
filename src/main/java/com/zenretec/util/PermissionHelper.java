package com.zenretec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay (draw over other apps) permission: checking it and opening its settings page.
 */
public class PermissionHelper {

    /**
     * Below Android 6.0 the permission is granted at install, so the check is true.
     */
    public static boolean canDrawOverlays(Context context) {
        if (context == null) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean hasPermission(Context context) {
        return canDrawOverlays(context);
    }

    /**
     * Opens the overlay settings page of this app; a context that is no activity starts it in a
     * new task. Falls back to the app's details page when the overlay page cannot be opened.
     */
    public static void openOverlayPermissionSettings(Context context) {
        if (context == null) {
            return;
        }
        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppUtils.openAppSettings(context);
        }
    }

    public static void requestOverlayPermission(Activity activity) {
        openOverlayPermissionSettings(activity);
    }
}
