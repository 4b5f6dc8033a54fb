/*
 * Instrumentation subclass that forwards activity creation and lifecycle calls to a wrapped
 * instance, or to the base Instrumentation when none was given. The only change is in the
 * class-loader overload of newActivity. While either ActivityTracker flag is on, each requested
 * activity is replaced by a CrashShowActivity loaded through that loader.
 */
package com.app.core;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.util.Log;

import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.pure.CrashShowActivity;

public class InstrumentationWrapper extends Instrumentation {

    private static final String TAG = "InstrumentationWrapper";
    private final Instrumentation wrapped;

    /**
     * Package-private; val may be null, in which case each override uses the superclass behaviour.
     */
    InstrumentationWrapper(Instrumentation val) {
        this.wrapped = val;
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        if (wrapped != null) {
            wrapped.callActivityOnCreate(activity, icicle);
        } else {
            super.callActivityOnCreate(activity, icicle);
        }
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        if (wrapped != null) {
            wrapped.callActivityOnNewIntent(activity, intent);
        } else {
            super.callActivityOnNewIntent(activity, intent);
        }
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        // The requested className is ignored on this path. A null loader, or both flags off, skips
        // the substitution.
        if(cl != null && (ActivityTracker.sMonitorEnabled || ActivityTracker.sTrackingEnabled)) {
            try {
                return (Activity) cl.loadClass(CrashShowActivity.class.getName()).newInstance();
            } catch (Throwable e) {
                // Any failure is logged with its stack trace, and creation then falls back to the
                // normal path below instead of throwing.
                AppLog.saveErrorLogTag(TAG, "an error occur when Instrument"
                        + "ation#newActivity :\r\n" + Log.getStackTraceString(e));
            }
        }
        if (wrapped != null) {
            return wrapped.newActivity(cl, className, intent);
        } else {
            return super.newActivity(cl, className, intent);
        }
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        if (wrapped != null) {
            wrapped.callActivityOnCreate(activity, icicle, persistentState);
        } else {
            super.callActivityOnCreate(activity, icicle, persistentState);
        }
    }

    /**
     * The ten-argument overload is forwarded unchanged and never substitutes CrashShowActivity.
     */
    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        if (wrapped != null) {
            return wrapped.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
        } else {
            return super.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
        }
    }
}
