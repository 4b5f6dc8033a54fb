/*
 * Static logging facade that filters messages by a global minimum level and forwards the rest to a
 * pluggable LogDelegate. The static initializer sets the level to Log.INFO and the delegate to an
 * AndroidLogger that writes through android.util.Log; setLevel and setDelegate can replace them at
 * any time. Each call first asks delegate.isLoggable, which by default compares against the global
 * level, so at INFO the debug and verbose calls are dropped while info, warn and error pass. The
 * same level decides whether throwInDebug and reportThrowable throw.
 */
package com.bytedance.common.utility;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LogUtils2 {

    private static final String TAG = "Logger";

    /**
     * Minimum android.util.Log priority that passes; lower values let more through, since VERBOSE
     * < DEBUG < INFO < WARN < ERROR.
     */
    private static int level;

    /**
     * Dereferenced on every logging call without a null check, so it must always hold a delegate.
     */
    private static LogDelegate delegate;

    public static int getLevel() {
        return level;
    }

    /**
     * Throws only when the level is DEBUG or VERBOSE, so at the default INFO level the condition
     * is ignored.
     */
    public static void throwInDebug(@NonNull String message) {
        if (isDebugEnabled()) {
            throw new IllegalStateException(message);
        }
    }

    public static void debug(@NonNull String message) {
        debug(LogUtils2.TAG, message);
    }

    public static void debug(@Nullable String tag, @Nullable String message) {
        // The two-argument forms skip a null message, and the one-argument overloads route through
        // them with the fixed "Logger" tag.
        if (message != null && LogUtils2.delegate.isLoggable(Log.DEBUG)) {
            LogUtils2.delegate.debug(tag, message);
        }
    }

    public static void debug(@NonNull String tag, @Nullable String msg, @Nullable Throwable t) {
        // The three-argument forms log if either the message or the throwable is present, and skip
        // only when both are null.
        if (msg != null || t != null) {
            if (LogUtils2.delegate.isLoggable(Log.DEBUG)) {
                LogUtils2.delegate.debug(tag, msg, t);
            }
        }
    }

    public static void error(@NonNull String message) {
        error(LogUtils2.TAG, message);
    }

    public static boolean isDebugEnabled() {
        // True for level DEBUG (3) or VERBOSE (2); after setLevel(Log.WARN) it is false.
        return level <= Log.DEBUG;
    }

    public static void error(@Nullable String tag, @Nullable String message) {
        if (message != null && LogUtils2.delegate.isLoggable(Log.ERROR)) {
            LogUtils2.delegate.error(tag, message);
        }
    }

    public static void error(@NonNull String tag, @Nullable String message, @Nullable Throwable t) {
        if (message != null || t != null) {
            if (LogUtils2.delegate.isLoggable(Log.ERROR)) {
                LogUtils2.delegate.error(tag, message, t);
            }
        }
    }

    /**
     * Keeps the text after the last dot, so "a.b.Outer$Inner" becomes "Outer$Inner"; a name
     * without dots is returned whole.
     */
    private static String simpleClassName(@NonNull String className) {
        String simpleName = className;
        int lastDot = simpleName.lastIndexOf('.');
        if (lastDot >= 0) {
            simpleName = simpleName.substring(lastDot + 1);
        }
        return simpleName;
    }

    public static void info(@NonNull String message) {
        info(LogUtils2.TAG, message);
    }

    public static void info(@Nullable String tag, @Nullable String message) {
        if (message != null && LogUtils2.delegate.isLoggable(Log.INFO)) {
            LogUtils2.delegate.info(tag, message);
        }
    }

    @Deprecated
    public static void logDebug(@NonNull String message) {
        logDebug(LogUtils2.TAG, message);
    }

    public static void info(@NonNull String tag, @Nullable String message, @Nullable Throwable t) {
        if (message != null || t != null) {
            if (LogUtils2.delegate.isLoggable(Log.INFO)) {
                LogUtils2.delegate.info(tag, message, t);
            }
        }
    }

    @Deprecated
    public static void logDebug(@NonNull String tag, @NonNull String message) {
        // Deprecated path that sends the message to the delegate's separate logDebug hook, under
        // the DEBUG check.
        if (delegate.isLoggable(Log.DEBUG)) {
            delegate.logDebug(tag, message);
        }
    }

    public static void setDelegate(@NonNull LogDelegate delegate) {
        LogUtils2.delegate = delegate;
    }

    /**
     * Logs the calling methods (class simple name and method name) at verbose level.
     */
    public static void logCallerTrace(@NonNull String tag, int amount) {
        try {
            // The exception is thrown only to capture the current stack; index 0 is this method,
            // so the loop starts at 1, the direct caller.
            throw new Exception();
        } catch (Exception e) {
            StackTraceElement[] trace = e.getStackTrace();
            StringBuilder builder = new StringBuilder();

            int i = 1;
            // The bound leaves out index amount itself: amount 3 gives two lines, the caller and
            // its caller, and amount 1 or less gives an empty message. The text is sent at
            // VERBOSE, so nothing appears at the default INFO level.
            while (i < Math.min(amount, trace.length)) {
                if (i > 1) {
                    builder.append("\n");
                }
                builder.append(LogUtils2.simpleClassName(trace[i].getClassName())).append(".").append(trace[i].getMethodName());
                i += 1;
            }

            LogUtils2.verbose(tag, builder.toString());
        }
    }

    public static void setLevel(int level) {
        LogUtils2.level = level;
    }

    public static void reportThrowable(@Nullable Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // The stack trace is always printed; at debug levels the throwable is then rethrown inside
        // a RuntimeException so that execution stops.
        throwable.printStackTrace();
        if (isDebugEnabled()) {
            throw new RuntimeException("Error! Now in debug, we alert to you to correct it !", throwable);
        }
    }

    public static void warn(@Nullable String tag, @Nullable String message) {
        if (message != null && LogUtils2.delegate.isLoggable(Log.WARN)) {
            LogUtils2.delegate.warn(tag, message);
        }
    }

    public static void verbose(@Nullable String tag, @Nullable String message) {
        if (message != null && LogUtils2.delegate.isLoggable(Log.VERBOSE)) {
            LogUtils2.delegate.verbose(tag, message);
        }
    }

    public static void verbose(@NonNull String message) {
        verbose(LogUtils2.TAG, message);
    }

    public static void verbose(@NonNull String tag, @Nullable String msg, @Nullable Throwable t) {
        if (msg != null || t != null) {
            if (LogUtils2.delegate.isLoggable(Log.VERBOSE)) {
                LogUtils2.delegate.verbose(tag, msg, t);
            }
        }
    }

    public static void warn(@NonNull String message) {
        warn(LogUtils2.TAG, message);
    }

    public static void warn(@NonNull String tag, @Nullable String msg, @Nullable Throwable t) {
        if (msg != null || t != null) {
            if (LogUtils2.delegate.isLoggable(Log.WARN)) {
                LogUtils2.delegate.warn(tag, msg, t);
            }
        }
    }

    /**
     * Output methods default to no-ops, so a subclass overrides only the channels it needs;
     * isLoggable can also be overridden to filter apart from the global level.
     */
    public abstract static class LogDelegate {
        public boolean isLoggable(int level) {
            return LogUtils2.getLevel() <= level;
        }

        public void verbose(String tag, String msg) {
        }

        public void debug(String tag, String msg) {
        }

        public void debug(String tag, String msg, Throwable thr) {
        }

        public void error(String tag, String msg) {
        }

        public void info(String tag, String msg) {
        }

        public void error(String tag, String msg, Throwable thr) {
        }

        public void info(String tag, String msg, Throwable thr) {
        }

        public void logDebug(String tag, String msg) {
        }

        public void verbose(String tag, String msg, Throwable thr) {
        }

        public void warn(String tag, String msg) {
        }

        public void warn(String tag, String msg, Throwable thr) {
        }
    }

    private static final class AndroidLogger extends LogDelegate {

        /**
         * The holder class creates the single AndroidLogger lazily on first use, once, through JVM
         * class initialization.
         */
        static AndroidLogger getInstance() {
            return InstanceHolder.INSTANCE;
        }

        @Override
        public void verbose(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void debug(String tag, String msg, Throwable thr) {
            Log.d(tag, msg, thr);
        }

        @Override
        public void logDebug(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void error(String tag, String msg, Throwable thr) {
            Log.e(tag, msg, thr);
        }

        @Override
        public void info(String tag, String msg, Throwable thr) {
            Log.i(tag, msg, thr);
        }

        @Override
        public void verbose(String tag, String msg, Throwable thr) {
            Log.v(tag, msg, thr);
        }

        @Override
        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void warn(String tag, String msg, Throwable thr) {
            Log.w(tag, msg, thr);
        }

        private static class InstanceHolder {
            private static final AndroidLogger INSTANCE = new AndroidLogger();
        }
    }

    static {
        level = Log.INFO;
        delegate = AndroidLogger.getInstance();
    }
}
