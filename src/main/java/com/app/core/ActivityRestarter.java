/*
 * Relaunches the wrapped activity when a timed monitor's work ends without a timeout, acting as
 * the TimerWorkMonitor callback. Scheduling is accepted only while usage access permission is not
 * needed, and the restart is posted to the main thread.
 */
package com.app.core;

import android.app.Activity;
import android.content.Intent;

import com.zenretec.util.UsageStatsUtils;
import com.zenretec.util.monitor.TimerWorkMonitor;

public class ActivityRestarter implements TimerWorkMonitor.ITimerCallback {
    private Activity activity;

    public ActivityRestarter(Activity activity) {
        this.activity = activity;
    }

    private void restartActivity() {
        Intent intent = new Intent();
        // Targets the activity's own runtime class, so a subclass relaunches itself; CLEAR_TOP
        // closes activities above an existing instance in the task.
        intent.setClass(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        activity = null;
    }

    @Override
    public void onWorkFinish(boolean timeOut, Thread sampledThread) {
        if (activity == null) {
            return;
        }
        if (!timeOut) {
            ThreadUtils.executeOnMain(()->restartActivity());

        }
    }

    @Override
    public boolean onWorkSchedule(Thread executeThread) {
        return !UsageStatsUtils.needsUsageAccessPermission();
    }

    @Override
    public void onWorkStart(Thread mainThread) {

    }
}
