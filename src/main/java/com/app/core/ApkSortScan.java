/*
 * A single scan step that asks the data factory to run its "apkSort" operation, passing every item
 * loaded from CleanFilterDao as the argument. It does nothing when no factory was given, and it
 * returns no value of its own.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.CleanFilterDao;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.zenretec.library.util.AppInfo2;

public class ApkSortScan extends ScanTaskRunnable {
    private final AbstractDataFactory<?, ?> dataFactory;


    public ApkSortScan(@NonNull AbstractScanTask<?> scanTask, int taskType, AbstractDataFactory<?, ?> dataFactory) {
        super(scanTask, taskType);
        this.dataFactory = dataFactory;
    }

    @Override
    public void execute() {
        if (dataFactory != null) {
            dataFactory.operationMethod("apkSort", new CleanFilterDao(AppInfo2.getContext()).getAllItems());
        }
    }
}
