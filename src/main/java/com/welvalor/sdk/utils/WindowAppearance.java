package com.welvalor.sdk.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Dark or light status and navigation bar icons. In dark mode the icons stay light.
 */
public class WindowAppearance {

    public static void setLightStatusBar(Activity activity, boolean darkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, !darkMode);
        }
    }

    public static void setLightNavigationBar(Activity activity, boolean darkMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, !darkMode);
        }
    }

    private static void setFlag(Activity activity, int flag, boolean on) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
