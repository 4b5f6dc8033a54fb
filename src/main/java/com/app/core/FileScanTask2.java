/*
 * Passes its scan task, task type and data factory unchanged to DataScanTask and adds no behavior
 * of its own.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractScanTask;

public class FileScanTask2 extends DataScanTask {

    public FileScanTask2(@NonNull AbstractScanTask<?> scanTask, int taskType, CleanScanBase<?, ?> dataFactory) {
        super(scanTask, taskType, dataFactory);
    }
}
