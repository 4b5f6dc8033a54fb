/*
 * Static shortcuts that each fetch the AppSettings instance for the given Context and forward the
 * call to it, so callers need not hold the instance themselves. Every method passes its arguments
 * through unchanged and returns the instance's result.
 */
package com.app.core;

import android.content.Context;

public class AppSettingsFacade {
    public static String getStringValue(Context context, String key) {
        return AppSettings.getInstance(context).getStringValue(key);
    }

    public static boolean isFlagEnabled(Context context) {
        return AppSettings.getInstance(context).isFlagEnabled();
    }

    public static String getDefaultString(Context context) {
        return AppSettings.getInstance(context).getDefaultString();
    }

    public static String getLocalizedString(Context context, String key) {
        return AppSettings.getInstance(context).getLocalizedString(key);
    }

    public static String getLabel(Context context) {
        return AppSettings.getInstance(context).getLabel();
    }
}
