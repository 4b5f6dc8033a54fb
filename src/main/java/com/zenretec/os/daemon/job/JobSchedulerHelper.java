package com.zenretec.os.daemon.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.zenretec.os.ActivityTracker;
import com.zenretec.os.daemon.KeepAliveManager;
import com.zenretec.os.daemon.util.ActivateLogger;

/**
 * Wakes the app through a periodic JobScheduler job, run by ActivateJobService.
 */
public class JobSchedulerHelper {

    private static final String TYPE = "ActivateJobScheduler";
    private static final int JOB_ID = 0x2345;

    private static volatile JobSchedulerHelper instance;

    private JobSchedulerHelper() {
    }

    public static JobSchedulerHelper getInstance() {
        if (instance == null) {
            synchronized (JobSchedulerHelper.class) {
                if (instance == null) {
                    instance = new JobSchedulerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * @param intervalSeconds 间隔时间，单位为秒；系统把短于 15 分钟的周期提到 15 分钟
     */
    public void startJobs(long intervalSeconds) {
        if (intervalSeconds <= 0) {
            ActivateLogger.e(TYPE, "start suspend，params invalid");
            return;
        }
        try {
            Context context = ActivityTracker.getContext();
            JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, ActivateJobService.class))
                    .setPeriodic(intervalSeconds * 1000L)
                    .build();
            JobScheduler scheduler = getScheduler();
            if (scheduler != null) {
                scheduler.schedule(jobInfo);
                ActivateLogger.i(TYPE, "start success，interval:" + intervalSeconds + "s");
            }
        } catch (Exception e) {
            ActivateLogger.e(TYPE, "start error:" + e.getMessage());
        }
    }

    public void stopJobs() {
        try {
            JobScheduler scheduler = getScheduler();
            if (scheduler != null) {
                scheduler.cancel(JOB_ID);
                ActivateLogger.i(TYPE, "stop success");
            }
        } catch (Exception e) {
            ActivateLogger.e(TYPE, "stop error:" + e.getMessage());
        }
    }

    private static JobScheduler getScheduler() {
        return (JobScheduler) ActivityTracker.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Each run wakes the app and ends at once.
     */
    public static class ActivateJobService extends JobService {

        @Override
        public boolean onStartJob(JobParameters params) {
            ActivateLogger.i(TYPE, "onStartJob");
            KeepAliveManager.notifyAliveWithType(TYPE);
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            return false;
        }
    }
}
