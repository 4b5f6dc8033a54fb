/*
 * Buffers ImageItem2 results and flushes them into an ImageScanResult from put at most about once
 * a second, or whenever sync is called; other data types are ignored. Locking on this object
 * guards the buffer when several scan threads put at once.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.AbstractDataFactory;

import java.util.ArrayList;
import java.util.List;

public class ScanItemContainer extends AbstractDataFactory<ImageItem2, ImageScanResult> {
    private final List<ImageItem2> tmpData = new ArrayList<>();
    private long lastSyncTime;

    @Override
    protected ImageScanResult createScanResult() {
        return new ImageScanResult();
    }

    @Override
    public void put(IScanData data, int count) {
        if (data instanceof ImageItem2) {
            synchronized (this) {
                tmpData.add((ImageItem2) data);
                final long cur = System.currentTimeMillis();
                // Example: puts at T, T+400 and T+1200 ms. The first flushes at once, the second
                // is buffered, and the third flushes both. Items left after the last flush need a
                // final sync call.
                if (cur - lastSyncTime > 1000) {
                    lastSyncTime = cur;
                    sync(count);
                }
            }
        }

    }

    @Override
    public Object operationMethod(String methodName, Object... param) {
        return null;
    }

    @Override
    public void reset() {

        synchronized (this) {
            this.tmpData.clear();
            // A zero time makes the next put flush immediately.
            lastSyncTime = 0;
            if (scanResult != null) {
                scanResult.reset();
            }
        }

    }

    @Override
    public void sync(int totalItemsCount) {
        final List<ImageItem2> tmpData = this.tmpData;
        if (!tmpData.isEmpty()) {
            synchronized (this) {
                scanResult.put(totalItemsCount, tmpData);
                this.tmpData.clear();
            }
        }
    }
}
