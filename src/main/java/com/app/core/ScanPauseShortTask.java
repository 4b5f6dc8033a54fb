/*
 * Blocks the calling thread for 800 ms as the clipboard stage of the privacy scan. An interrupt
 * ends the wait early, and the exception is printed rather than passed on.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;

public class ScanPauseShortTask extends ScanTaskRunnable {
    public ScanPauseShortTask(@NonNull AbstractScanTask<?> scanTask, int type, LeakScanTask dataFactory) {
        super(scanTask, type);
    }

    @Override
    public void execute() {
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
