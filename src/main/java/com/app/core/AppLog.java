/*
 * Static logging helper with two routes: logcat methods at five levels in plain, tag, throwable,
 * format and Detail forms, which all return early when logEnabled is false, and file methods that
 * go through LogWriter. Methods without a tag parameter use AppInfo2.getPackageName() as the tag,
 * and most short forms forward to a Detail form with wantStackTrace false. withCallerInfo is the
 * shared step that can append the caller's class, method, file, line and thread name. The save
 * methods build a category folder under LogWriter.logDirectory, add a session subfolder and a
 * timestamped random file name, and write from a ThreadUtils task whatever logEnabled is.
 */
package com.app.core;

import android.text.format.Time;
import android.util.Log;

import com.zenretec.library.LibraryFlags;
import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.AppInfo2;

import java.io.File;
import java.util.Random;

/**
 * 日志帮助类
 */
public class AppLog {
    /**
     * 事件日志文件夹名字
     */
    public static final String EVENT_LOG_DIR = "event_log";
    /**
     * 异常日志文件夹名字
     */
    public static final String ERROR_LOG_DIR = "error_log";
    /**
     * 异常java.org.json.JSONException Exception日志文件夹名字
     */
    private static final String JSON_SYNTAX_LOG_DIR = "json_syntax_exception_log";
    /**
     * 清理魔术师事件日志文件夹名字
     */
    private static final String MAGICIAN_EVENT_LOG_DIR = "magician_event_log";
    /**
     * 日志总开关
     */
    public static boolean logEnabled = LibraryFlags.debugEnabled;
    /**
     * 清理魔术师异常日志文件夹名字
     */
    private static final String MAGICIAN_ERROR_LOG_DIR = "magician_error_log";

    /**
     * Logs at error level under the package-name tag with no caller info; the message goes through
     * String.valueOf, so null prints as the text null.
     */
    public static void error(final Object message) {
        errorDetail(message, false);
    }

    /**
     * Debug 日志
     */
    public static void debug(final Object message) {
        debugDetail(message, false);
    }

    /**
     * Debug 日志
     */
    public static void debugDetail(final Object message, final boolean wantStackTrace) {
        // Every logcat method starts with this guard, so setting the public logEnabled flag to
        // false at runtime silences them without touching the file-writing save methods.
        if (!logEnabled) return;
        // The app package name from AppInfo2 serves as the tag for every method that has no
        // explicit tag parameter.
        Log.d(AppInfo2.getPackageName(), withCallerInfo(String.valueOf(message), wantStackTrace));
    }

    /**
     * Debug 日志
     */
    public static void debugTag(final String tag, final Object message) {
        debugTagDetail(tag, message, false);
    }

    /**
     * Debug 日志
     */
    public static void debugTagThrowableDetail(final String tag, final Object message, final Throwable throwable, final boolean wantStackTrace) {
        if (!logEnabled) return;
        // Passing the throwable as the third argument lets Log.d append its stack trace after the
        // message.
        Log.d(tag, withCallerInfo(String.valueOf(message), wantStackTrace), throwable);
    }

    public static void debugTagThrowable(final String tag, final Object message, final Throwable throwable) {
        debugTagThrowableDetail(tag, message, throwable, false);
    }

    /**
     * Debug 日志
     */
    public static void debugTagDetail(final String tag, final Object message, final boolean wantStackTrace) {
        if (!logEnabled) return;
        Log.d(tag, withCallerInfo(String.valueOf(message), wantStackTrace));
    }

    public static void debugFormat(final String tag, final String format, final Object... args) {
        if (!logEnabled) return;
        // Only non-null args trigger String.format; for example debugFormat(tag, "%s=%d", "size",
        // 3) logs size=3, while a null args array logs format untouched.
        final String message = (args != null) ? String.format(format, args) : format;
        Log.d(tag, withCallerInfo(message, false));
    }

    /**
     * 错误日志
     */
    public static void errorDetail(final Object message, final boolean wantStackTrace) {
        if (!logEnabled) return;
        // Error-level twin of debugDetail, with the same package-name tag and optional caller
        // suffix.
        Log.e(AppInfo2.getPackageName(), withCallerInfo(String.valueOf(message), wantStackTrace));
    }

    /**
     * 错误日志
     */
    public static void errorTag(final String tag, final Object message) {
        errorTagDetail(tag, message, false);
    }

    /**
     * 错误日志
     */
    public static void errorTagThrowable(final String tag, final Object message, final Throwable throwable) {
        errorTagThrowableDetail(tag, message, throwable, false);
    }

    /**
     * 错误日志
     */
    public static void errorTagDetail(final String tag, final Object message, final boolean wantStackTrace) {
        if (!logEnabled) return;
        Log.e(tag, withCallerInfo(String.valueOf(message), wantStackTrace));
    }

    /**
     * 错误日志
     */
    public static void errorTagThrowableDetail(final String tag, final Object message, final Throwable throwable, final boolean wantStackTrace) {
        if (!logEnabled) return;
        Log.e(tag, withCallerInfo(String.valueOf(message), wantStackTrace), throwable);
    }

    public static void verboseFormat(final String tag, final String format, final Object... args) {
        if (!logEnabled) return;
        final String message = (args != null) ? String.format(format, args) : format;
        Log.v(tag, withCallerInfo(message, false));
    }

    /**
     * 获取java.org.json.JSONException Exception日志文件
     */
    public static File jsonSyntaxLogFile() {
        // Returns the parent folder LogWriter.logDirectory/json_syntax_exception_log, not a single
        // file; saveJsonSyntaxLog writes each entry one level deeper, inside a session subfolder.
        String path = LogWriter.logDirectory + File.separator + JSON_SYNTAX_LOG_DIR;
        return new File(path);
    }

    /**
     * 获取清理魔术师事件日志文件本地路径
     */
    public static File magicianEventLogFile() {
        // Same shape as jsonSyntaxLogFile: the folder that saveMagicianEventLog fills through its
        // per-session subfolders.
        String cleanChargePath = LogWriter.logDirectory + File.separator + MAGICIAN_EVENT_LOG_DIR;
        return new File(cleanChargePath);
    }

    /**
     * 获取清理魔术师错误日志文件本地路径
     */
    public static File magicianErrorLogFile() {
        // The folder that saveMagicianErrorLog fills, built the same way.
        String cleanChargePath = LogWriter.logDirectory + File.separator + MAGICIAN_ERROR_LOG_DIR;
        return new File(cleanChargePath);
    }

    /**
     * 普通日志
     */
    public static void info(final Object message) {
        infoDetail(message, false);
    }

    /**
     * 普通日志
     */
    public static void infoTagDetail(final String tag, final Object message, final boolean wantStackTrace) {
        if (!logEnabled) return;
        Log.i(tag, withCallerInfo(String.valueOf(message), wantStackTrace));
    }

    /**
     * 普通日志
     */
    public static void infoTag(final String tag, final Object message) {
        infoTagDetail(tag, message, false);
    }

    /**
     * 普通日志
     */
    public static void infoDetail(final Object message, final boolean wantStackTrace) {
        if (!logEnabled) return;
        Log.i(AppInfo2.getPackageName(), withCallerInfo(String.valueOf(message), wantStackTrace));
    }

    /**
     * 普通日志
     */
    public static void infoTagThrowable(final String tag, final Object message, final Throwable throwable) {
        infoTagThrowableDetail(tag, message, throwable, false);
    }

    /**
     * 普通日志
     */
    public static void infoTagThrowableDetail(final String tag, final Object message, final Throwable throwable, final boolean wantStackTrace) {
        if (!logEnabled) return;
        Log.i(tag, withCallerInfo(String.valueOf(message), wantStackTrace), throwable);
    }

    /**
     * 错误等级的日志打印堆栈信息.
     */
    public static void errorStackTrace(final String tag, final Throwable t) {
        if (!logEnabled) return;
        // Logs only the stack trace text from Log.getStackTraceString, with no message and no
        // caller suffix.
        Log.e(tag, Log.getStackTraceString(t));
    }

    public static void infoFormat(final String tag, final String format, final Object... args) {
        if (!logEnabled) return;
        final String message = (args != null) ? String.format(format, args) : format;
        Log.i(tag, withCallerInfo(message, false));
    }

    public static void errorWithStack(final String tag, final Throwable t, final String message, final Object... args) {
        if (!logEnabled) return;
        // Formatting runs only when both args and message are non-null; a null message then
        // becomes an empty string before the trace is appended.
        String msg = (args != null && message != null) ? String.format(message, args) : message;
        msg = (msg != null) ? msg : "";
        // Message and trace are joined by two spaces into one Log.e call, e.g. "load failed
        // java.io.IOException: ..." with the trace lines following.
        msg += "  " + Log.getStackTraceString(t);
        Log.e(tag, msg);
    }

    public static void verbose(final Object message) {
        verboseDetail(message, false);
    }

    /**
     * 需要时在日志后附加调用者位置与线程名；堆栈下标 4 即调用日志方法的代码
     */
    private static String withCallerInfo(final String message, final boolean wantStackTrace) {
        // With wantStackTrace false the message is returned as is, so the common path never walks
        // the stack.
        if (!wantStackTrace) {
            return message;
        }
        // The index is fixed, so the frame it names depends on the exact call depth above this
        // method; inserting or removing a wrapper between a public method and here shifts the
        // reported caller.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String callerInfo = caller.getClassName() + "." + caller.getMethodName()
                + "(" + caller.getFileName() + ":"
                + caller.getLineNumber() + ")";

        String threadName = Thread.currentThread().getName();
        // The result is the message, a newline and carriage return, then text such as
        // Foo.bar(Foo.java:42) / Thread:main.
        return String.format("%s\n\r%s",
                message,
                callerInfo + " / Thread:" + threadName);
    }

    public static void verboseDetail(final Object message, final boolean wantStackTrace) {
        if (!logEnabled) return;
        Log.v(AppInfo2.getPackageName(), withCallerInfo(String.valueOf(message), wantStackTrace));
    }

    public static void verboseTag(final String tag, final Object message) {
        verboseTagDetail(tag, message, false);
    }

    public static void warnFormat(final String tag, final String format, final Object... args) {
        if (!logEnabled) return;
        final String message = (args != null) ? String.format(format, args) : format;
        Log.w(tag, withCallerInfo(message, false));
    }

    public static void traceFormat(final String tag, final String format, final Object... args) {
        if (!logEnabled) return;
        final String message = (args != null) ? String.format(format, args) : format;
        Log.v(tag, withCallerInfo(message, false));
    }

    /**
     * 警告日志
     */
    public static void warn(final Object message) {
        warnDetail(message, false);
    }

    /**
     * 警告日志
     */
    public static void warnDetail(final Object message, final boolean wantStackTrace) {
        if (!logEnabled) return;
        Log.w(AppInfo2.getPackageName(), withCallerInfo(String.valueOf(message), wantStackTrace));
    }

    /**
     * 警告日志
     */
    public static void warnTagThrowable(final String tag, final Object message, final Throwable throwable) {
        warnTagThrowableDetail(tag, message, throwable, false);
    }

    /**
     * 警告日志
     */
    public static void warnTag(final String tag, final Object message) {
        warnTagDetail(tag, message, false);
    }

    public static void verboseTagThrowable(final String tag, final Object message, final Throwable throwable) {
        verboseTagThrowableDetail(tag, message, throwable, false);
    }

    public static void verboseTagThrowableDetail(final String tag, final Object message, final Throwable throwable, final boolean wantStackTrace) {
        if (!logEnabled) return;
        Log.v(tag, withCallerInfo(String.valueOf(message), wantStackTrace), throwable);
    }

    /**
     * 警告日志
     */
    public static void warnTagThrowableDetail(final String tag, final Object message, final Throwable throwable, final boolean wantStackTrace) {
        if (!logEnabled) return;
        Log.w(tag, withCallerInfo(String.valueOf(message), wantStackTrace), throwable);
    }

    /**
     * 警告日志
     */
    public static void warnTagDetail(final String tag, final Object message, final boolean wantStackTrace) {
        if (!logEnabled) return;
        Log.w(tag, withCallerInfo(String.valueOf(message), wantStackTrace));
    }

    public static void verboseTagDetail(final String tag, final Object message, final boolean wantStackTrace) {
        if (!logEnabled) return;
        Log.v(tag, withCallerInfo(String.valueOf(message), wantStackTrace));
    }

    /**
     * 保存事件信息到本地log文件.
     */
    public static void saveEventLog(final String tag, final Object object, final boolean isDetail) {
        // Caller info is captured here on the calling thread; if it were done inside the Runnable,
        // the stack would belong to the worker thread instead.
        final String detailText = withCallerInfo(String.valueOf(object), isDetail);
        // The folder, timestamp and file name below are computed when the task runs, not when
        // saveEventLog is called.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String type = ActivityStackUtil.getSessionDir();
                // Resulting folder: LogWriter.logDirectory/event_log/<session dir>, where the
                // session dir comes from ActivityStackUtil.getSessionDir() at run time.
                String path = LogWriter.logDirectory + File.separator + EVENT_LOG_DIR + File.separator + type;
                Time t = new Time();
                t.setToNow();
                // The name is a prefix, the time as %Y-%m-%d_%H:%M:%S and a random 0 to 9999
                // suffix joined with no separator, so two writes in the same second usually get
                // distinct names.
                String logName = "error_" + t.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt";

                //写入文件
                LogWriter.writeToFile(tag, detailText, path, logName,false);
                // The file is written whatever logEnabled is; only the logcat echo depends on the
                // flag.
                if (logEnabled) {
                    // The echo logs the original object at info level, not detailText, so it never
                    // includes the caller suffix.
                    infoTag(tag, object);
                }
            }
        });
    }

    /**
     * 保存错误信息到本地log文件.
     */
    public static void saveErrorLog(final String tag, final Object object, final boolean isDetail) {
        // As in saveEventLog, the caller suffix is taken before handing off to ThreadUtils; the
        // rest differs only in writing under error_log.
        final String detailText = withCallerInfo(String.valueOf(object), isDetail);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String type = ActivityStackUtil.getSessionDir();
                String path = LogWriter.logDirectory + File.separator + ERROR_LOG_DIR + File.separator + type;
                Time t = new Time();
                t.setToNow();
                String logName = "error_" + t.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt";

                //写入文件
                LogWriter.writeToFile(tag, detailText,path,
                        logName, false);
                if (logEnabled) {
                    infoTag(tag, object);
                }
            }
        });
    }

    /**
     * 保存错误信息到本地log文件.
     */
    public static void saveErrorLogTag(final String tag, final Object object) {
        // saveErrorLog with isDetail false, so the entry carries no caller suffix.
        saveErrorLog(tag, object, false);
    }

    /**
     * 保存事件信息到本地log文件.
     */
    public static void saveEventLogTag(final String tag, final Object object) {
        // saveEventLog with isDetail false, so the entry carries no caller suffix.
        saveEventLog(tag, object, false);
    }

    /**
     * 保存json解析错误
     */
    public static void saveJsonSyntaxLog(final String tag, final String object) {
        // The string is written as given with no caller suffix, and this is the only save method
        // with no logcat echo afterwards.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The session subfolder and timestamped name follow the same rules as in
                // saveEventLog.
                String type = ActivityStackUtil.getSessionDir();
                String path = LogWriter.logDirectory + File.separator + JSON_SYNTAX_LOG_DIR + File.separator + type;
                Time t = new Time();
                t.setToNow();
                String logName = "error_" + t.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt";

                //写入文件
                LogWriter.writeToFile(tag, object, path, logName,false);
            }
        });
    }

    /**
     * 保存清理魔术师事件结果信息到本地log文件.
     */
    public static void saveMagicianEventLog(final String tag, final Object object) {
        // Takes no isDetail flag, so entries never carry caller info; String.valueOf turns a null
        // object into the text null before writing.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String type = ActivityStackUtil.getSessionDir();
                String path = LogWriter.logDirectory + File.separator + MAGICIAN_EVENT_LOG_DIR + File.separator + type;
                Time t = new Time();
                t.setToNow();
                String logName = "error_" + t.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt";

                //写入文件
                LogWriter.writeToFile(tag, String.valueOf(object), path, logName, false);
                if (logEnabled) {
                    infoTag(tag, object);
                }
            }
        });
    }

    /**
     * 保存清理魔术师错误信息到本地log文件.
     */
    public static void saveMagicianErrorLog(final String tag, final Object object) {
        // Mirror of saveMagicianEventLog that writes under magician_error_log.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String type = ActivityStackUtil.getSessionDir();
                String path = LogWriter.logDirectory + File.separator + MAGICIAN_ERROR_LOG_DIR + File.separator + type;
                Time t = new Time();
                t.setToNow();
                String logName = "error_" + t.format("%Y-%m-%d_%H:%M:%S") + new Random().nextInt(10000) + ".txt";

                //写入文件
                LogWriter.writeToFile(tag, String.valueOf(object), path, logName, false);
                if (logEnabled) {
                    infoTag(tag, object);
                }
            }
        });
    }

    public static void logDebug(final Object message) {
        logDebugDetail(message, false);
    }

    /**
     * Debug 日志，可日志写到本地文件
     */
    public static void logDebugDetail(final Object message, final boolean wantStackTrace) {
        // Goes to LogWriter.log rather than logcat and, unlike logTagDetail, still respects
        // logEnabled.
        if (!logEnabled) return;
        LogWriter.log(AppInfo2.getPackageName(), withCallerInfo(String.valueOf(message), wantStackTrace));
    }

    /**
     * Debug 日志，可日志写到本地文件
     */
    public static void logDebugTag(final String tag, final Object message) {
        logDebugTagDetail(tag, message, false);
    }

    /**
     * Debug 日志，可日志写到本地文件
     */
    public static void logDebugTagDetail(final String tag, final Object message, final boolean wantStackTrace) {
        if (!logEnabled) return;
        LogWriter.log(tag, withCallerInfo(String.valueOf(message), wantStackTrace));
    }

    /**
     * 指定一个TAG将日志写到本地文件
     */
    public static void logTag(final String tag, final Object message) {
        logTagDetail(tag, message, false);
    }

    /**
     * 指定一个TAG将日志写到本地,并指定本地文件路径
     */
    public static void logTagToPath(final String tag, final Object message, final String filePath) {
        logTagToPathDetail(tag, message, filePath, false);
    }

    /**
     * 指定一个TAG将日志写到本地,并指定本地文件路径与文件名
     */
    public static void logTagToFile(final String tag, final Object message, final String filePath, final String logFileName) {
        logTagToFileDetail(tag, message, filePath, logFileName, false);
    }

    public static void logTagToFileDetail(final String tag, final Object message, final String filePath,
                                          final String logFileName, final boolean wantStackTrace) {
        // Neither this nor the other logTag file methods check logEnabled, so they write even when
        // logcat output is off.
        LogWriter.logToFile(tag, withCallerInfo(String.valueOf(message), wantStackTrace), filePath, logFileName);
    }

    /**
     * 指定一个TAG将日志写到本地文件
     */
    public static void logTagToPathDetail(final String tag, final Object message, final String logDir, final boolean wantStackTrace) {
        // A null file name is passed, leaving the choice of file inside logDir to
        // LogWriter.logToFile.
        LogWriter.logToFile(tag, withCallerInfo(String.valueOf(message), wantStackTrace), logDir, null);
    }

    /**
     * 指定一个TAG将日志写到本地,并指定本地文件路径并指定日志文件名
     */
    public static void logTagToDir(final String tag, final Object object, final String logDir, final String logFileName) {
        logTagToDirDetail(tag, object, logDir, logFileName, false);
    }

    /**
     * 指定一个TAG将日志写到本地文件
     */
    public static void logTagDetail(final String tag, final Object message, final boolean wantStackTrace) {
        LogWriter.log(tag, withCallerInfo(String.valueOf(message), wantStackTrace));
    }

    public static void logTagToDirDetail(final String tag, final Object object, final String logDir, final String logFileName, final boolean wantStackTrace) {
        // Uses LogWriter.writeTimestampedLine instead of logToFile; it is the only method here
        // routed there.
        LogWriter.writeTimestampedLine(tag, withCallerInfo(String.valueOf(object), wantStackTrace), logDir, logFileName);
    }
}
