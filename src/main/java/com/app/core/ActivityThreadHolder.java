/*
 * Gets the process's android.app.ActivityThread object through reflection and caches it in a
 * static field, using double-checked locking on the class. It first calls the static
 * currentActivityThread method. If that gives null, it reads mActivityThread from the mLoadedApk
 * field of the context supplied by ActivityTracker. Any failure is logged and leaves the cache
 * null, so the next call tries again.
 */
package com.app.core;

import android.util.Log;

import com.zenretec.library.util.reflect.MethodUtils;
import com.zenretec.library.util.reflect.ReflectFieldUtil;
import com.zenretec.os.ActivityTracker;

public class ActivityThreadHolder {

    private static final String LOG_TAG = "ActivityThreadCompat";

    /**
     * Stays null until a lookup succeeds, so every call repeats the reflection until then.
     */
    private static Object activityThread;

    public static Object getActivityThread() {
        if (activityThread == null) {
            synchronized (ActivityThreadHolder.class) {
                if (activityThread == null) {
                    try {
                        activityThread = MethodUtils.invokeStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
                        if (activityThread == null) {
                            // fall back to the LoadedApk held by the application context
                            Object mLoadedApk = ReflectFieldUtil.getFieldValue(ActivityTracker.getContext(), "mLoadedApk", true);
                            activityThread = ReflectFieldUtil.getFieldValue(mLoadedApk, "mActivityThread", true);
                        }
                    } catch (Throwable e) {
                        // The error is logged, not rethrown, so callers receive null and must
                        // handle it.
                        AppLog.saveErrorLogTag(LOG_TAG, "an error occur when hook ActivityThread instance :\r\n" + Log.getStackTraceString(e));
                    }
                }
            }
        }
        return activityThread;
    }
}
