/*
 * Debug-only logging helper: every method first checks the DEBUG flag read from ShellDebugMode
 * when the class loads, and when that flag is off nothing is built or written. Tagged variants
 * build a tag prefixed with the fixed SDK tag and concatenate their message parts. The untagged
 * shortcuts pass the base tag itself through the same path.
 */
package com.app.core;

import android.text.TextUtils;
import android.util.Log;

import com.zalbevan.common.util.ShellDebugMode;

public final class Logger {
    private static final String TAG = "CloudAdSdk";
    private static final boolean DEBUG = ShellDebugMode.DEBUG;

    /**
     * Parts are joined with no separator and null parts become empty, so ("a", null, "b") gives
     * "ab"; a null or empty array gives "".
     */
    private static String joinMessages(String... messages) {
        if (messages == null || messages.length == 0) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (String message : messages) {
            result.append(message == null ? "" : message);
        }
        return result.toString();
    }

    /**
     * A null or empty tag maps to the base tag; any other tag is appended after a dash, so even
     * the base tag passed by debug(msg) becomes "CloudAdSdk-CloudAdSdk".
     */
    private static String buildTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return TAG;
        }
        return "CloudAdSdk-" + tag;
    }

    public static void debug(String msg) {
        if (DEBUG) {
            debugTagged(TAG, msg);
        }
    }

    public static void debugTagged(String tag, String... messages) {
        // A null varargs array skips logging entirely, while null elements inside it are handled
        // by joinMessages.
        if (DEBUG && messages != null) {
            Log.d(buildTag(tag), joinMessages(messages));
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        // Unlike the tagged variants, a null message suppresses the log even when a throwable is
        // given.
        if (DEBUG && msg != null) {
            Log.d(buildTag(tag), msg, t);
        }
    }

    public static void info(String msg) {
        if (DEBUG) {
            infoTagged(TAG, msg);
        }
    }

    public static void infoTagged(String tag, String... messages) {
        if (DEBUG && messages != null) {
            Log.i(buildTag(tag), joinMessages(messages));
        }
    }

    public static void warn(String msg) {
        if (DEBUG) {
            warnTagged(TAG, msg);
        }
    }

    public static void warnTagged(String tag, String... messages) {
        if (DEBUG && messages != null) {
            Log.w(buildTag(tag), joinMessages(messages));
        }
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * Prepends a long banner line so the start of a multi-part dump stands out; verboseEnd appends
     * the matching closing banner.
     */
    public static void verboseStart(String tag, String... messages) {
        if (DEBUG && messages != null) {
            Log.v(buildTag(tag), " \n\u3010Log msg start\u3011------------------------------------------------------------------------------------------------------------------------------------------\n" + joinMessages(messages));
        }
    }

    public static void verboseEnd(String tag, String... messages) {
        if (DEBUG && messages != null) {
            Log.v(buildTag(tag), joinMessages(messages) + "\n\u3010Log msg end\u3011------------------------------------------------------------------------------------------------------------------------------------------\n");
        }
    }

    public static void verbose(String msg) {
        if (DEBUG) {
            verboseTagged(TAG, msg);
        }
    }

    public static void verboseTagged(String tag, String... messages) {
        if (DEBUG && messages != null) {
            Log.v(buildTag(tag), joinMessages(messages));
        }
    }

    public static void error(String msg) {
        if (DEBUG) {
            errorTagged(TAG, msg);
        }
    }

    public static void errorTagged(String tag, String... messages) {
        if (DEBUG && messages != null) {
            Log.e(buildTag(tag), joinMessages(messages));
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        if (DEBUG && msg != null) {
            Log.e(buildTag(tag), msg, t);
        }
    }

    public static void logException(Throwable throwable) {
        // The throwable must be non-null when debugging is on, since toString is called on it;
        // only its description is logged, not the stack trace.
        if (DEBUG) {
            errorTagged(TAG, throwable.toString());
        }
    }
}
