/*
 * Logging facade under the tag PushSDK. It writes only while the push SDK is in debug mode or the
 * PushLogger tag is loggable at verbose level.
 */
package com.app.core;

import android.util.Log;

import com.galdetix.push.common.sdk.PushSdkManager;

public class PushLogger {

    private static final String TAG = "PushSDK";
    /**
     * Read once when the class loads, so a later change to the tag's log level takes effect only
     * after the process restarts.
     */
    private static final boolean loggable = isLoggable("PushLogger");

    public static boolean isEnabled() {
        // Debug mode is checked on every call, so it can change at runtime.
        return PushSdkManager.getInstance().isDebug() || loggable;
    }

    public static void verbose(String message) {
        if (isEnabled()) {
            Log.v(TAG, message);
        }
    }

    public static void debug(String message) {
        if (isEnabled()) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        if (isEnabled()) {
            Log.i(TAG, message);
        }
    }

    public static void warn(String message) {
        if (isEnabled()) {
            Log.w(TAG, message);
        }
    }

    public static void error(String message) {
        if (isEnabled()) {
            Log.e(TAG, message);
        }
    }

    /**
     * Returns true if the tag is loggable at the "VERBOSE" level.
     */
    private static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }
}
