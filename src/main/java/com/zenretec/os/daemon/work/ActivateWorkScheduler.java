/*
 * Schedules and cancels one periodic WorkManager job that runs ActivateWorker. startPeriodicWork
 * rejects a bad interval, cancels work with the same tag, builds constraints that require nothing,
 * and enqueues unique work with REPLACE. stopPeriodicWork cancels the same unique name. Both go
 * through the singleton and log failures instead of throwing them.
 */
package com.zenretec.os.daemon.work;

import android.os.Build;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zenretec.os.daemon.util.ActivateLogger;

import java.util.concurrent.TimeUnit;

/**
 * WorkManager 激活调度器，只负责任务的启动和停止
 */
public class ActivateWorkScheduler {

    /**
     * volatile pairs with the double-checked lock in getInstance, so other threads see a fully
     * built instance.
     */
    private static volatile ActivateWorkScheduler instance;

    // 工作名称
    private final String workName = "ActivateWorker";

    private ActivateWorkScheduler() {
    }

    public static ActivateWorkScheduler getInstance() {
        if (instance == null) {
            synchronized (ActivateWorkScheduler.class) {
                if (instance == null) {
                    instance = new ActivateWorkScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * 启动定时工作
     * 
     * @param workIntervalTime 工作间隔时间，单位为秒
     */
    public void startPeriodicWork(long workIntervalTime) {
        // 必要性检查
        if (workIntervalTime <= 0) {
            ActivateLogger.e("ActivateWorkManager", "start suspend，params invalid");
            return;
        }

        // The no-argument WorkManager.getInstance needs WorkManager to be initialized already. Any
        // exception from here on is caught and logged.
        try {
            // 取消已有的同标签任务
            WorkManager.getInstance().cancelAllWorkByTag(workName);

            // 创建约束条件
            Constraints.Builder builder = new Constraints.Builder();
            // Every constraint is turned off, so the job can run whatever the charging, network,
            // battery or storage state.
            builder.setRequiresCharging(false)
                    .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                    .setRequiresBatteryNotLow(false)
                    .setRequiresStorageNotLow(false);

            // 适配Android 6.0及以上版本的设备空闲条件
            if (Build.VERSION.SDK_INT >= 23) {
                builder.setRequiresDeviceIdle(false);
            }

            // 创建定时工作请求
            PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(
                    ActivateWorker.class,
                    workIntervalTime, TimeUnit.SECONDS)
                    .setConstraints(builder.build())
                    .addTag(workName)
                    .build();

            // 提交定时任务
            WorkManager.getInstance().enqueueUniquePeriodicWork(
                    workName,
                    ExistingPeriodicWorkPolicy.REPLACE,
                    workRequest);

            ActivateLogger.i("ActivateWorkManager", "start success，interval:" + workIntervalTime + "s");
        } catch (Exception e) {
            ActivateLogger.e("ActivateWorkManager", "start error:" + e.getMessage());
        }
    }

    /**
     * 停止定时工作
     */
    public void stopPeriodicWork() {
        try {
            WorkManager.getInstance().cancelUniqueWork(workName);
            ActivateLogger.i("ActivateWorkManager", "stop success");
        } catch (Exception e) {
            ActivateLogger.e("ActivateWorkManager", "stop error:" + e.getMessage());
        }
    }
}
