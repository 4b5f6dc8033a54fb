package com.zenretec.os.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zenretec.os.ActivityTracker;
import com.zenretec.util.AppUtils;

/**
 * Stores the last crash trace and raises a reset flag when the same trace crashes twice in a row.
 * It then delegates to the handler that was the default when this instance was built.
 */
public class CrashRepeatHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandlerWrapper";
    public static final String CRASH_REPEAT_PREFS = "com.melrevik.sp.crash_repeat";
    public static final String KEY_CRASH_RESET = "com.melrevik.sp.key.crash_reset";
    private static final String CRASH_PREFS = "com.melrevik.sp.crash";
    private static final String KEY_CRASH_LAST = "com.melrevik.sp.key.crash_last";
    private SharedPreferences crashPrefs, repeatPrefs;

    private Thread.UncaughtExceptionHandler defaultHandler;
    public static int instanceCount;

    public CrashRepeatHandler() {
        instanceCount++;
        // Captured once here; if no default was set, uncaughtException does nothing at all.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void uncaughtException(Thread t, Throwable e) {
        if (defaultHandler != null) {
            if (crashPrefs == null) {
                crashPrefs = ActivityTracker.getContext().getSharedPreferences(CRASH_PREFS, Context.MODE_PRIVATE);
            }
            final String lastTrace = crashPrefs.getString(KEY_CRASH_LAST, "");
            final String thisTrace = Log.getStackTraceString(e).trim();
            // The whole trimmed trace is compared, so any differing frame counts as a new crash.
            // commit() writes synchronously, so the value is stored before the process dies.
            if (lastTrace.equals(thisTrace)) {
                if (repeatPrefs == null) {
                    repeatPrefs = ActivityTracker.getContext().getSharedPreferences(CRASH_REPEAT_PREFS, Context.MODE_PRIVATE);
                }
                repeatPrefs.edit().putBoolean(KEY_CRASH_RESET, true).commit();
            } else {
                crashPrefs.edit().putString(KEY_CRASH_LAST, thisTrace).commit();
            }
            String activities = AppUtils.dumpActivities();
            // NullPointerExceptions whose trace contains this package prefix are wrapped so they
            // report under their own type.
            if (!TextUtils.isEmpty(thisTrace) && thisTrace.contains("com.melrevik") && e instanceof NullPointerException)
                e = new MarketNullPointerException("MarketNullPointerException", e);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The activity dump travels as a suppressed Throwable; addSuppressed needs API 19.
                e.addSuppressed(new Throwable(activities));
                defaultHandler.uncaughtException(t, e);
            } else {
                defaultHandler.uncaughtException(t, e);
            }
        }
    }


}
