/*
 * Base data factory that owns one scan result, built once at construction, and forwards
 * task-completion syncs to it.
 */
package com.melrevik.libclean.core.base;

import com.melrevik.libclean.core.IScanData;

public abstract class AbstractDataFactory<T extends IScanData, W extends IScanResult<T>> implements
        IDataFactory<T, W> {

    protected W scanResult;

    protected abstract W createScanResult();

    /**
     * createScanResult runs before subclass constructor bodies, so it cannot rely on subclass
     * fields being set.
     */
    public AbstractDataFactory() {
        scanResult = createScanResult();
    }

    public void syncScanResult(int type) {
        if (scanResult != null) {
            scanResult.syncDataWhenTaskCompleted(type);
        }
    }

    @Override
    public W getScanResult() {
        return scanResult;
    }
}
