/*
 * Static logging front that forwards each call to the current LogSink. Nothing is logged until
 * setEnabled(true) installs the Android-backed sink, and setEnabled(false) clears it, so every
 * static method does nothing while the sink is null. The Android sink formats a message with
 * String.format only when arguments are supplied and writes it through android.util.Log at the
 * matching level.
 */
package com.valnelix.downloads;

import android.util.Log;

final class DownloadLog {
    interface LogSink {
        void error(String tag, String format, Object... args);

        void info(String tag, String format, Object... args);
        void debug(String tag, String format, Object... args);

        void verbose(String tag, String format, Object... args);

        void warn(String tag, String format, Object... args);

        void logThrowable(String tag, Throwable tr);
    }

    static void verbose(String tag, String format, Object... args) {
        if(logger != null) logger.verbose(tag, format, args);
    }

    static void logThrowable(String tag, Throwable ex) {
        if(logger != null) logger.logThrowable(tag, ex);
    }

    /**
     * Switches between the single Android sink and null; this class offers no way to install any
     * other sink.
     */
    static void setEnabled(boolean enabled) {
        if (enabled) {
            logger = androidLogger;
        } else {
            logger = null;
        }
    }

    static void error(String tag, String format, Object... args) {
        if(logger != null) logger.error(tag, format, args);
    }

    static void info(String tag, String format, Object... args) {
        if(logger != null) logger.info(tag, format, args);
    }

    static void warn(String tag, String format, Object... args) {
        if(logger != null) logger.warn(tag, format, args);
    }

    static void debug(String tag, String format, Object... args) {
        if(logger != null) logger.debug(tag, format, args);
    }

    private static LogSink logger;
    private static LogSink androidLogger = new LogSink() {
        @Override
        public final void verbose(String tag, String format, Object... args) {
            // With no arguments the format string is logged literally, so a '%' in it needs no
            // escaping; with arguments it must be a valid format or String.format throws.
            Log.v(tag, args != null && args.length != 0 ? String.format(format, args) : format);
        }

        @Override
        public final void info(String tag, String format, Object... args) {
            Log.i(tag, args != null && args.length != 0 ? String.format(format, args) : format);
        }

        @Override
        public final void debug(String tag, String format, Object... args) {
            Log.d(tag, args != null && args.length != 0 ? String.format(format, args) : format);
        }

        @Override
        public final void warn(String tag, String format, Object... args) {
            Log.w(tag, args != null && args.length != 0 ? String.format(format, args) : format);
        }

        @Override
        public final void error(String tag, String format, Object... args) {
            Log.e(tag, args != null && args.length != 0 ? String.format(format, args) : format);
        }

        @Override
        public final void logThrowable(String tag, Throwable tr) {
            // Logs the whole stack trace, causes included, at error level.
            Log.e(tag, "" + Log.getStackTraceString(tr));
        }
    };
}
