/*
 * Asks its data container to run the operation named "qqSort", passing the task type as the only
 * parameter; with no container it does nothing.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;

public class QqSortTask extends ScanTaskRunnable {

    protected AbstractDataFactory<?, ?> dataContainer;

    public QqSortTask(@NonNull AbstractScanTask<?> scanTask, int taskType,
                      AbstractDataFactory<?, ?> dataContainer) {
        super(scanTask, taskType);
        this.dataContainer = dataContainer;
    }

    @Override
    public void execute() {
        if (dataContainer != null) {
            dataContainer.operationMethod("qqSort", taskType);
        }
    }
}
