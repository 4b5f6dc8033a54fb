/*
 * Buffers ScanItemData from scan jobs and forwards it to PatchScanResult in batches. put flushes
 * only when more than 20 ms have passed since the last flush, and sync flushes at any time. reset
 * empties the buffer, zeroes the timer and rebuilds the result's items.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;

public class PatchScanTask extends AbstractDataFactory<ScanItemData, PatchScanResult> {
    private ArrayList<ScanItemData> pendingData = new ArrayList<>();
    
    private long lastSyncTime = 0L;
    private static final long SYNC_INTERVAL_MS = 20L;

    @Override
    protected PatchScanResult createScanResult() {
        return new PatchScanResult();
    }

    @Override
    public void put(final IScanData t, int type) {
        if (t instanceof ScanItemData) {
            synchronized (this) {
                pendingData.add((ScanItemData) t);
                // A flush sends every buffered item under the type of the put that triggered it.
                // Items added inside the 20 ms window wait for a later put or an explicit sync.
                if ((lastSyncTime + SYNC_INTERVAL_MS) < System.currentTimeMillis()) {
                    lastSyncTime = System.currentTimeMillis();
                    sync(type);
                }
            }
        }
    }


    @Override
    public synchronized void reset() {
        pendingData.clear();
        lastSyncTime = 0L;
        IScanResult iScanResult = scanResult;
        if (iScanResult != null) {
            PatchScanResult patchScanResult = (PatchScanResult) iScanResult;
            patchScanResult.reset();
        }
    }

    @Override
    public synchronized void sync(int type) {
        if (pendingData.size() > 0) {
            if (scanResult != null) {
                // The buffer list itself is passed and cleared right after, and PatchScanResult
                // reads only its first element during the call.
                scanResult.put(type, pendingData);
            }
            pendingData.clear();
        }
    }

    @Override
    public Object operationMethod(String method, Object... params) {
        return null;
    }
}
