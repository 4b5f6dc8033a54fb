/*
 * Static logging gate: each method writes text to android Log under the public tag when enabled is
 * true or "PermissionLogger" was loggable at VERBOSE. It returns Log's result, or -1 when logging
 * is skipped or the text is null.
 */
package com.app.core;

import android.util.Log;

public class PermissionLog {
    /**
     * Read once when the class loads, so later changes to the log level are not seen.
     */
    private static final boolean permissionLoggable = isLoggable("PermissionLogger");

    public static boolean enabled = false;
    public static String tag = "EPermission";

    private PermissionLog() {
    }

    private static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static int debug(String text) {
        return shouldLog() && text != null ? Log.d(tag, text) : -1;
    }

    public static int error(String text) {
        return shouldLog() && text != null ? Log.e(tag, text) : -1;
    }

    public static int info(String text) {
        return shouldLog() && text != null ? Log.i(tag, text) : -1;
    }

    private static boolean shouldLog() {
        return enabled || permissionLoggable;
    }

    public static int verbose(String text) {
        return shouldLog() && text != null ? Log.v(tag, text) : -1;
    }

    public static int warn(String text) {
        return shouldLog() && text != null ? Log.w(tag, text) : -1;
    }
}
