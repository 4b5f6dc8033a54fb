package com.jaltetor.commonlib.utils;

import android.util.Log;

public class LogUtils {
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        d(CommonUtil.getLogTag(), msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(CommonUtil.getLogTag(), tag + ": " + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(CommonUtil.getLogTag(), tag + ": " + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(CommonUtil.getLogTag(), tag + ": " + msg);
        }
    }
}
