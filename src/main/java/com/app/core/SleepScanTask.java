/*
 * Scan step that only blocks its thread for one second and produces no data; the LeakScanTask
 * argument is accepted but not kept.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;

/**
 * 扫描的执行方法，这里只是sleep 1000
 */
public class SleepScanTask extends ScanTaskRunnable {

    public SleepScanTask(@NonNull AbstractScanTask<?> scanTask, int taskType, LeakScanTask dataContainer) {
        super(scanTask, taskType);
    }

    @Override
    public void execute() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
