/*
 * Reports a single PrivacyTraceItem for its task type, but only after a short delay and only if a
 * top activity name can then be read; otherwise it reports nothing.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.AppInfo2;

public class DelayedCheckScanTask extends ScanTaskRunnable {

    private AbstractDataFactory<?, ?> dataContainer;

    public DelayedCheckScanTask(@NonNull AbstractScanTask<?> scanTask, int taskType,
                                AbstractDataFactory<?, ?> dataContainer) {
        super(scanTask, taskType);
        this.dataContainer = dataContainer;
    }

    @Override
    public void execute() {
        // With no container there is nowhere to report, so the task returns before sleeping.
        if (dataContainer == null) {
            return;
        }
        try {
            // Waits 200 ms on the worker thread before reading the top activity. An interrupt ends
            // the task without reporting, and the interrupt flag is restored.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return;
        }
        String name = ActivityStackUtil.getTopActivityName(AppInfo2.getContext());
        // A null or empty name means no top activity was found, and the task ends without adding
        // an item.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        dataContainer.put(new PrivacyTraceItem(), taskType);
    }
}
