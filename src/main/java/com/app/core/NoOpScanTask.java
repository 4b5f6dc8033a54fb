/*
 * A scan task whose execute does nothing, so running it adds no results for its task type.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;

public class NoOpScanTask extends ScanTaskRunnable {
    public NoOpScanTask(@NonNull AbstractScanTask<?> scanTask, int type) {
        super(scanTask, type);
    }

    @Override
    public void execute() {

    }
}
