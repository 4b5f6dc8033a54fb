/*
 * Gathers FileInfo scan items and hands them to a TencentJunkContainer in batches. put queues an
 * item and flushes the queue at most once every 100 ms, sync flushes whatever is pending, and
 * syncScanResult passes the end of a task on to the result. operationMethod exposes category
 * selection under the qqSort action key. The queue and its timer are guarded by the instance lock.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.tencent.model.FileInfo;

import java.util.ArrayList;

/**
 * QQ 垃圾数据收集工厂
 */
public class QqJunkContainer extends AbstractDataFactory<FileInfo, TencentJunkContainer> {

    public static final String qqSortMethod = "qqSort";
    private static final long syncIntervalMs = 100;

    private ArrayList<FileInfo> pendingItems = new ArrayList<>();
    private long lastSyncTime = 0;

    @Override
    public void syncScanResult(int taskType) {
        // scanResult is inherited and may be null, so each call into it is guarded.
        if (scanResult != null) {
            scanResult.syncDataWhenTaskCompleted(taskType);
        }
    }

    public void sortByType(int type) {
        if (scanResult != null) {
            scanResult.selectCategories(type);
        }
    }

    @Override
    protected TencentJunkContainer createScanResult() {
        return new TencentJunkContainer();
    }

    @Override
    public Object operationMethod(String actionKey, Object... params) {
        // Other keys, no params or a non-Integer first param are ignored; the result is null in
        // every case.
        if (qqSortMethod.equals(actionKey) && params != null && params.length > 0 && params[0] instanceof Integer) {
            sortByType((Integer) params[0]);
        }
        return null;
    }

    @Override
    public void put(IScanData arkData, int taskType) {
        // Scan data that is not a FileInfo is dropped without notice.
        if (arkData instanceof FileInfo) {
            synchronized (this) {
                pendingItems.add((FileInfo) arkData);
                // Example: lastSyncTime starts at 0, so the first put flushes at once; puts in the
                // next 100 ms only queue, and items left in the queue after the last put wait for
                // an explicit sync.
                if (lastSyncTime + syncIntervalMs < System.currentTimeMillis()) {
                    lastSyncTime = System.currentTimeMillis();
                    sync(taskType);
                }
            }
        }
    }

    @Override
    public synchronized void reset() {
        pendingItems.clear();
        // Zero makes the next put flush immediately, as on a fresh instance.
        lastSyncTime = 0;
        if (scanResult != null) {
            scanResult.reset();
        }
    }

    @Override
    public synchronized void sync(int taskType) {
        if (pendingItems.size() > 0) {
            if (scanResult != null) {
                this.scanResult.put(taskType, pendingItems);
            }
            // The queue is cleared even when no result exists, so items queued without one are
            // discarded.
            pendingItems.clear();
        }
    }
}
