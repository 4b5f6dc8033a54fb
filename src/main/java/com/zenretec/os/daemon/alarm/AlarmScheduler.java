package com.zenretec.os.daemon.alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zenretec.os.ActivityTracker;
import com.zenretec.os.daemon.KeepAliveManager;
import com.zenretec.os.daemon.util.ActivateLogger;

/**
 * Wakes the app through AlarmManager at a fixed interval while the process lives. Each alarm
 * wakes the app and sets the next one.
 */
public class AlarmScheduler {

    private static final String TYPE = "ActivateAlarmManager";

    private static volatile AlarmScheduler instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long intervalMillis;
    private boolean started;

    private final AlarmManager.OnAlarmListener listener = new AlarmManager.OnAlarmListener() {
        @Override
        public void onAlarm() {
            ActivateLogger.i(TYPE, "onAlarm");
            KeepAliveManager.notifyAliveWithType(TYPE);
            schedule();
        }
    };

    private AlarmScheduler() {
    }

    public static AlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance == null) {
                    instance = new AlarmScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * @param intervalSeconds 间隔时间，单位为秒
     */
    public synchronized void startAlarm(long intervalSeconds) {
        if (intervalSeconds <= 0) {
            ActivateLogger.e(TYPE, "start suspend，params invalid");
            return;
        }
        stopAlarm();
        intervalMillis = intervalSeconds * 1000L;
        started = true;
        schedule();
        ActivateLogger.i(TYPE, "start success，interval:" + intervalSeconds + "s");
    }

    public synchronized void stopAlarm() {
        AlarmManager alarmManager = getAlarmManager();
        if (alarmManager != null) {
            alarmManager.cancel(listener);
        }
        started = false;
    }

    private synchronized void schedule() {
        AlarmManager alarmManager = getAlarmManager();
        if (!started || alarmManager == null) {
            return;
        }
        try {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMillis,
                    TYPE, listener, handler);
        } catch (Exception e) {
            ActivateLogger.e(TYPE, "start error:" + e.getMessage());
        }
    }

    private static AlarmManager getAlarmManager() {
        return (AlarmManager) ActivityTracker.getContext().getSystemService(Context.ALARM_SERVICE);
    }
}
