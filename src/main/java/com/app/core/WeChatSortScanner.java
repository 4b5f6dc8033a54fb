/*
 * Asks the data container to run its "wxSort" operation with this task's type. Nothing happens
 * when no container was given.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.IDataFactory;
import com.melrevik.libclean.core.base.ScanTaskRunnable;

public class WeChatSortScanner extends ScanTaskRunnable{
    /**
     * Target of the wxSort call. It is kept from the constructor and may be null.
     */
    protected AbstractDataFactory<?, ?> dataContainer;

    public WeChatSortScanner(@NonNull AbstractScanTask<?> scanTask, int type,  AbstractDataFactory<?, ?>   dataContainer) {
        super(scanTask, type);
        this.dataContainer = dataContainer;
    }

    @Override
    public void execute() {
        IDataFactory dataModel2 = dataContainer;
        if (dataModel2 == null) {
            return;
        }
        dataModel2.operationMethod("wxSort", taskType);
    }


}
