/*
 * Handler base class that holds its Activity only weakly, so pending messages do not keep a closed
 * screen in memory. handleMessage drops a message once the activity has been collected or is
 * finishing, and otherwise passes it with the typed activity to the subclass's
 * handleActivityMessage. Any exception thrown there is logged under the subclass's simple name
 * instead of propagating.
 */
package com.zenretec.ui.shortcut;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.app.core.AppLog;

import java.lang.ref.WeakReference;

public abstract class WeakActivityHandler<T extends Activity> extends Handler {
    private String tag = getClass().getSimpleName();
    private WeakReference<T> activityRef;

    public WeakActivityHandler(T activity) {
        this.activityRef = new WeakReference<T>(activity);
    }

    public WeakReference<T> getActivityRef() {
        return activityRef;
    }

    public void setActivityRef(WeakReference<T> mActivityRef) {
        this.activityRef = mActivityRef;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            Activity activity = activityRef.get();
            // Both checks are needed: a finishing activity is still reachable but should no longer
            // receive updates.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            handleActivityMessage(msg, (T) activity);
        } catch (Exception e) {
            // Catching here keeps a subclass error from crashing the looper thread that delivered
            // the message.
            AppLog.errorTag(tag, Log.getStackTraceString(e));
        }
    }

    public abstract void handleActivityMessage(Message msg, T t);
}
