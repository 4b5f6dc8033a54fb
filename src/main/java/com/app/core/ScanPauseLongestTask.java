/*
 * Blocks the calling thread for 2000 ms as the final stage of the privacy scan. An interrupt ends
 * the wait early, and the exception is printed rather than passed on.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;

public class ScanPauseLongestTask extends ScanTaskRunnable {
    public ScanPauseLongestTask(@NonNull AbstractScanTask<?> scanTask, int nextStep, LeakScanTask dataFactory) {
        super(scanTask, nextStep);
    }

    @Override
    public void execute() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
