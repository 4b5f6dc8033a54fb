/*
 * Scan step that waits half a second, then adds a randomly sized batch of new PrivacyTraceItem
 * objects to the given data container under this task's type. The batch size comes from
 * PrivacyCleanScheduler.randomCleanCount, so it grows with the time since the last recorded clean.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;

public class FastRandomFillTask extends ScanTaskRunnable {

    private AbstractDataFactory<?, ?> dataContainer;

    public FastRandomFillTask(@NonNull AbstractScanTask<?> scanTask, int taskType, AbstractDataFactory<?, ?> dataContainer) {
        super(scanTask, taskType);
        this.dataContainer = dataContainer;
    }

    @Override
    public void execute() {
        // With no container the task ends at once and adds nothing.
        if (dataContainer == null) {
            return;
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag so code up the stack still sees it, and skips the fill.
            Thread.currentThread().interrupt();
            return;
        }

        // 在这里随机向容器中填充扫描数据
        int count = PrivacyCleanScheduler.randomCleanCount();
        for (int i = 0; i < count; i++) {
            dataContainer.put(new PrivacyTraceItem(), taskType);
        }
    }
}
