/*
 * Runs a once-per-day status report off the main thread: on a background executor it reads the
 * last report time from preferences, and if that time is not today and lies in the past it sends
 * device, push and switch status events, then stores the current time.
 */
package com.galdetix.push.common.sdk;

import android.app.Application;
import android.text.format.DateUtils;

import com.galdetix.push.common.statistic.StatisticEvents;
import com.app.core.PreferenceStore;
import com.app.core.PushLogger;
import com.app.core.ThreadPoolManager;

class AsyncInitializer {
    private static final String TAG = "AsyncInit";

    static void start(Application application) {

        ThreadPoolManager.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                Thread.currentThread().setName("async-init");

                // The default of 0 makes a first run always report, since time zero is not today
                // and is less than the current time.
                long lastTime = PreferenceStore.getLong("switch_status_report_time", 0L);
                long curTime = System.currentTimeMillis();
                PushLogger.debug(TAG + "async onStatusReport lastTime:" + lastTime + " curTime:" + curTime);
                // curTime > lastTime keeps a stored time that lies in the future, such as after
                // the clock was set back, from triggering a report.
                if (!DateUtils.isToday(lastTime) && curTime > lastTime) {
                    StatisticEvents.reportDeviceStatus(application);
                    StatisticEvents.reportPushStatus(application);
                    StatisticEvents.reportSwitchStatus(application);
                    // Written only after the three reports are issued, so a crash before this
                    // point lets the next start try again.
                    PreferenceStore.putLong("switch_status_report_time", curTime);
                }
                PushLogger.info(TAG + "app-async-launcher take:" + (System.currentTimeMillis() - startTime));
            }
        });
    }
}
