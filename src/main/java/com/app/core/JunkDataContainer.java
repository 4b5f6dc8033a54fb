/*
 * Collects junk entries from concurrent scan tasks and forwards them to a JunkScanResult2 in
 * batches. put buffers each JunkChild in pendingItems and calls sync at most once per 20 ms
 * interval; sync hands the batch to the result and clears the buffer. operationMethod lets tasks
 * set the scan path or RAM size by name, and reset clears both the buffer and the result.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.JunkChild;

import java.util.ArrayList;

public class JunkDataContainer extends CleanScanBase<JunkChild, JunkScanResult2> {

    public final static String SET_SCAN_PATH = "setScanPath";
    public final static String RAM_SIZE_IN = "ramSizeIn";
    private static final long SYNC_INTERVAL_MS = 20;

    private ArrayList<JunkChild> pendingItems; // 上一次同步之后新增的数据
    /**
     * Time of the last batch hand-off. It is 0 after construction or reset, so the first put syncs
     * immediately.
     */
    private long lastSyncTime;

    public JunkDataContainer() {
        super();
        lastSyncTime = 0L;
        pendingItems = new ArrayList<>();
    }


    /**
     * 将 trustModeList 交给扫描结果
     */
    public void commitPending() {
        IScanResult result = scanResult;
        if(result != null) {
            ((JunkScanResult2) result).applyTrustList(trustModeList);
        }
    }

    @Override
    protected JunkScanResult2 createScanResult() {
        return new JunkScanResult2();
    }

    public void setScanPath(String path) {
        if (scanResult != null) {
            scanResult.setScanPath(path);
        }
    }

    public void setRamSize(long memSize) {
        if(scanResult != null) {
            scanResult.setMemSize(memSize);
        }
    }

    @Override
    public Object operationMethod(String methodName, Object... params) {
        if (TextUtils.isEmpty(methodName)) {
            return null;
        }

        switch (methodName) {
            case SET_SCAN_PATH: {
                if (params != null && params.length > 0 && params[0] instanceof String) {
                    setScanPath((String) params[0]);
                }
                break;
            }

            case RAM_SIZE_IN: {
                // A boxed Integer fails this check, so callers must pass a Long; values of the
                // wrong type are ignored without error.
                if (params != null && params.length > 0 && params[0] instanceof Long) {
                    setRamSize((long)params[0]);
                }
                break;
            }

            default: {
                return super.operationMethod(methodName, params);
            }
        }
        return null;
    }

    @Override
    public void put(IScanData data, int taskType) {
        // Data that is not a JunkChild, including null, is dropped.
        if (!(data instanceof JunkChild)) {
            return;
        }
        synchronized (this) {
            pendingItems.add((JunkChild) data);
            // 距上次同步超过间隔时，开始同步数据
            if (lastSyncTime + SYNC_INTERVAL_MS < System.currentTimeMillis()) {
                lastSyncTime = System.currentTimeMillis();
                sync(taskType);
            }
        }
    }

    @Override
    public void reset() {
        pendingItems.clear();
        lastSyncTime = 0L;
        IScanResult result = scanResult;
        if (result != null) {
            ((JunkScanResult2) result).reset();
        }
    }

    @Override
    public void sync(int taskType) {
        // Hands the whole pending batch under one task type, then empties the buffer so the next
        // batch starts fresh.
        if (pendingItems.size() > 0) {
            IScanResult result = scanResult;
            if (result != null) {
                ((JunkScanResult2) result).put(taskType, pendingItems);
            }
            pendingItems.clear();
        }
    }
}
