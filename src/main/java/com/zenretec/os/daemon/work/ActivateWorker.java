/*
 * Runs each time the periodic job set up by ActivateWorkScheduler fires. It passes
 * "ActivateWorkManager" as the type to KeepAliveManager.notifyAliveWithType.
 */
package com.zenretec.os.daemon.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zenretec.os.daemon.KeepAliveManager;
import com.zenretec.os.daemon.util.ActivateLogger;

/**
 * 激活WorkManager处理类
 */
public class ActivateWorker extends Worker {
    
    public ActivateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
    
    @NonNull
    @Override
    public Result doWork() {
        ActivateLogger.i("ActivateWorkManager", "doWork");
        // WorkManager定时触发
        // 执行唤起逻辑
        KeepAliveManager.notifyAliveWithType("ActivateWorkManager");
        
        // Success is always reported, so WorkManager never retries, and the job simply waits for
        // its next period.
        return Result.success();
    }
}
