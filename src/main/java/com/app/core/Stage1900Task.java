package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.IDataFactory;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;

/**
 * Last deep-clean step: hands the pictures gathered so far to the container's "picSort" operation.
 */
public class Stage1900Task extends ScanTaskRunnable {
    protected AbstractDataFactory<?, ?> dataContainer;

    public Stage1900Task(@NonNull AbstractScanTask<?> scanTask, int type, AbstractDataFactory<?, ?> dataContainer) {
        super(scanTask, type);
        this.dataContainer = dataContainer;
    }

    @Override
    public void execute() {
        IDataFactory dataModel = dataContainer;
        if (dataModel == null) {
            return;
        }
        dataModel.operationMethod(PicScanManager.SORT_PICS_METHOD, taskType);
    }
}
