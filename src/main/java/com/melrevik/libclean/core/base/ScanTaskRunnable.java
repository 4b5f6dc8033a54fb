/*
 * Unit of scan work tied to a task: it executes only when the task is neither stopped nor waiting,
 * parks itself on the task while waiting, and reports back in finally, even after a throw.
 */
package com.melrevik.libclean.core.base;

import androidx.annotation.NonNull;

public abstract class ScanTaskRunnable implements Runnable {

    protected AbstractScanTask<?> scanTask;

    protected int taskType;

    public ScanTaskRunnable(@NonNull AbstractScanTask<?> task, int type) {
        scanTask = task;
        taskType = type;
    }

    public abstract void execute();

    @Override
    public void run() {
        try {
            if (!scanTask.stopped) {
                if (scanTask.waiting) {
                    // A parked runnable still reports finished here; reStart counts it again when
                    // re-executing it.
                    scanTask.addRunnable(this);
                } else {
                    execute();
                }
            }
        } catch (Throwable err) {
            err.printStackTrace();
        } finally {
            if (scanTask != null) {
                scanTask.onRunnableFinished(taskType);
            }
        }
    }

}
