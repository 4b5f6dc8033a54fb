package com.bytedance.bdtracker;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;

/**
 * The SDK's log: off until init turns it on; the app's ILogger, when set, gets every line.
 */
public final class Logger {
    private static volatile boolean enabled;
    private static volatile String tag = "AppLog";

    public static void init(Context context, String logTag, boolean enable) {
        enabled = enable;
        if (logTag != null) {
            tag = logTag;
        }
    }

    private static ILogger appLogger() {
        InitConfig config = AppLog.getInitConfig();
        return config != null ? config.getLogger() : null;
    }

    public static void log(String msg, Throwable t) {
        print(Log.INFO, msg, t);
    }

    public static void debug(String msg, Throwable t) {
        if (enabled) {
            Log.d(tag, msg, t);
        }
    }

    public static void error(String msg, Throwable t) {
        print(Log.ERROR, msg, t);
    }

    private static void print(int priority, String msg, Throwable t) {
        if (!enabled) {
            return;
        }
        ILogger logger = appLogger();
        if (logger != null) {
            logger.log(msg, t);
        } else {
            Log.println(priority, tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
        }
    }
}
