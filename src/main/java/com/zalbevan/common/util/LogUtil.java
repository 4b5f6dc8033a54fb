package com.zalbevan.common.util;

import android.util.Log;

/**
 * 广告模块日志，仅调试模式输出
 */
public final class LogUtil {
    private static final String TAG = "CloudAd";

    private LogUtil() {
    }

    public static boolean isDebug() {
        return ShellDebugMode.DEBUG;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug() && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug() && msg != null) {
            Log.e(tag, msg);
        }
    }
}
