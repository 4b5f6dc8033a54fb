package com.zenretec.os.daemon.util;

import android.util.Log;

/**
 * Logs of the keep-alive mechanisms, each under "Activate-" and its mechanism's name.
 */
public class ActivateLogger {

    private static final String TAG_PREFIX = "Activate-";

    public static void log(String type, String msg) {
        Log.d(TAG_PREFIX + type, msg);
    }

    public static void i(String type, String msg) {
        Log.i(TAG_PREFIX + type, msg);
    }

    public static void e(String type, String msg) {
        Log.e(TAG_PREFIX + type, msg);
    }
}
