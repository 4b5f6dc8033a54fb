/*
 * Wraps Android Log behind one global switch that is off by default. Each method first checks its
 * message; a null or empty message logs an error under the base tag, even while logging is
 * disabled. After that check, the method writes at its own level only when enabled. Tagged
 * variants append the caller's tag to the fixed prefix, so tag "Scan" logs under
 * "DynamicFun-Scan".
 */
package com.app.core;

import android.text.TextUtils;
import android.util.Log;

public class DynamicFunLog {
    /**
     * Public, so it can be set directly as well as through setEnabled.
     */
    public static boolean enabled = false;
    private static final String TAG = "DynamicFun-";

    /**
     * Sets whether logging is enabled.
     * By default, logging is disabled.
     */
    public static void setEnabled(boolean enabled) {
        DynamicFunLog.enabled = enabled;
    }

    public static void debug(String msg) {
        checkMessage(msg);
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void debugTagged(String tag, String msg) {
        checkMessage(msg);
        if (enabled) {
            Log.d(TAG + tag, msg);
        }
    }

    public static void error(String msg) {
        checkMessage(msg);
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void errorTagged(String tag, String msg) {
        checkMessage(msg);
        if (enabled) {
            Log.e(TAG + tag, msg);
        }
    }

    /**
     * Only reports the bad message; the caller still passes it on to Log afterwards.
     */
    private static void checkMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            Log.e(TAG, "msg is null or empty");
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        checkMessage(msg);
        if (enabled) {
            // Passing the throwable makes Log append its stack trace to the message.
            Log.e(TAG + tag, msg, throwable);
        }
    }

    public static void info(String msg) {
        checkMessage(msg);
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void infoTagged(String tag, String msg) {
        checkMessage(msg);
        if (enabled) {
            Log.i(TAG + tag, msg);
        }
    }

    public static void verboseTagged(String tag, String msg) {
        checkMessage(msg);
        if (enabled) {
            Log.v(TAG + tag, msg);
        }
    }

    public static void warn(String msg) {
        checkMessage(msg);
        if (enabled) {
            Log.w(TAG, msg);
        }
    }

    public static void warnTagged(String tag, String msg) {
        checkMessage(msg);
        if (enabled) {
            Log.w(TAG + tag, msg);
        }
    }


}
