package com.galdetix.epermission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay (float window) permission.
 */
public class WindowPermission {

    private final Context context;

    WindowPermission(Context context) {
        this.context = context;
    }

    public boolean hasPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context != null && Settings.canDrawOverlays(context);
    }
}
