package com.bytedance.bdtracker;

import android.util.Log;

/**
 * This class encapsulates all the logging logic used by this SDK.
 * It allows for easy control of log level for the whole codebase.
 */
public final class AppLogger {

    public static LogSink logger;

    public static int logLevel;

    static {
        // VERBOSE is the lowest Android level, so by default every call passes the level check.
        logLevel = Log.VERBOSE;
        logger = new LogSink.Default();
    }

    public static void logVerbose(String tag, String msg) {
        // The cast means a logger of another LogSink type throws ClassCastException.
        if (logger != null && logLevel <= Log.VERBOSE) {
            ((LogSink.Default) logger).verbose(tag, msg, null);
        }
    }

    public static void logDebug(String tag, String msg, Throwable e) {
        if (logger != null && logLevel <= Log.DEBUG) {
            ((LogSink.Default) logger).debug(tag, msg, e);
        }
    }
}
