/*
 * Loads a fixed set of native libraries only when the current process name matches the hard-coded
 * one, and reports the outcome as a boolean. In any other process nothing is loaded and the result
 * is still true.
 */
package com.app.core;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.SoLoader;
import com.zenretec.os.ActivityTracker;

/**
 * <pre>
 *     desc   : 加载Native库
 * </pre>
 */
public class NativeLoader {

    private static final String TAG = "HookMaster";

    public static void init() {
    }

    public static boolean loadNativeLibs() {

        try {
            if ("com.octopus.clean".equals(ActivityStackUtil.getProcessName())) {

                SoLoader.loadLibrary("appinfo-mk-2345");
                SoLoader.loadLibrary("daemon_api20-mk-2345");
                SoLoader.loadLibrary("daemon_api21-mk-2345");
                SoLoader.loadLibrary("marketsec-mk-2345");
            }
            return true;
        } catch (Throwable t) {
            // Any Throwable, including a link error, turns activity tracking on, logs the stack
            // trace under TAG and makes the method return false.
            ActivityTracker.sTrackingEnabled = true;
            AppLog.saveErrorLogTag(TAG, "an error occur when loadSoLibrary :\r\n" + Log.getStackTraceString(t));
            return false;
        }
    }

    @NonNull
    private static String formatTime(long time) {
        return com.zenretec.util.StorageUtils.getTimeRange(time);
    }
}
