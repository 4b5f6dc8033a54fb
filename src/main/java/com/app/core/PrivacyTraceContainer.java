/*
 * Buffers privacy-trace items reported by scan tasks and moves them into the PrivacyTraceResult in
 * batches. A flush happens from put at most once per SYNC_INTERVAL_MS, or whenever sync is called
 * directly. All access to the buffer and the timestamp is synchronized on the container.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.zenretec.library.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description：隐私痕迹扫描数据容器
 */
public class PrivacyTraceContainer extends AbstractDataFactory<PrivacyTraceItem, PrivacyTraceResult> {
    private static final long SYNC_INTERVAL_MS = 100;

    private final List<PrivacyTraceItem> pendingItems = new ArrayList<>();
    private long lastSyncTime = 0;

    @Override
    protected PrivacyTraceResult createScanResult() {
        return new PrivacyTraceResult();
    }

    @Override
    public Object operationMethod(String methodName, Object... params) {
        return null;
    }

    @Override
    public void put(IScanData iRubbishInfo, int type) {
        // Items of other types are ignored. With lastSyncTime at 0 the first put syncs at once.
        // For example, with puts at t and t+50 ms the second item stays pending, and a put after
        // t+100 ms flushes both.
        if (iRubbishInfo instanceof PrivacyTraceItem)
            synchronized (this) {
                pendingItems.add((PrivacyTraceItem) iRubbishInfo);
                if (lastSyncTime + SYNC_INTERVAL_MS < System.currentTimeMillis()) {
                    lastSyncTime = System.currentTimeMillis();
                    sync(type);
                }
            }
    }

    @Override
    public void reset() {
        synchronized (this) {
            lastSyncTime = 0;
            if (pendingItems != null) pendingItems.clear();
            if (scanResult != null) scanResult.reset();
        }
    }

    @Override
    public void sync(int type) {
        synchronized (this) {
            if (!EmptyUtils.isCollectionEmpty(pendingItems)) {
                if (scanResult != null) {
                    // The result copies the items, so the buffer can be cleared here. With no
                    // result yet, the items stay pending for a later sync.
                    scanResult.put(type, pendingItems);
                    pendingItems.clear();
                }
            }
        }
    }
}
