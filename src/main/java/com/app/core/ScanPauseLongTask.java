/*
 * Blocks the calling thread for 1600 ms as the account stage of the privacy scan. An interrupt
 * ends the wait early, and the exception is printed rather than passed on.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;

public class ScanPauseLongTask extends ScanTaskRunnable {
    public ScanPauseLongTask(@NonNull AbstractScanTask<?> scanTask, int type, LeakScanTask dataFactory) {
        super(scanTask, type);
    }

    @Override
    public void execute() {
        try {
            Thread.sleep(1600);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
