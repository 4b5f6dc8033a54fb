/*
 * Collects FileInfo results from scan tasks and batches them into a WeChatScanResult. put buffers
 * each item and flushes the buffer through sync once more than 100 ms have passed since the last
 * flush. put, sync and reset all hold the instance lock, so the buffer and the flush time stay
 * consistent across worker threads. syncScanResult and the "wxSort" operation pass straight
 * through to scanResult.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.tencent.model.FileInfo;

import java.util.ArrayList;

public class WeChatDataCollector extends AbstractDataFactory<FileInfo, WeChatScanResult> {

    public static final String SORT_OPERATION = "wxSort";
    /**
     * 刷新时间
     */
    private static final long SYNC_INTERVAL_MS = 100;

    /**
     * 存放临时数据(默认每隔0.1秒刷新一次)
     */
    private final ArrayList<FileInfo> pendingItems = new ArrayList<>();

    /**
     * 上次刷新时间
     */
    private long lastSyncTime = 0L;

    /**
     * 任务完成时同步扫描结果
     *
     * @param taskType 分类Id
     */
    @Override
    public void syncScanResult(int taskType) {
        // Does not flush pendingItems; anything buffered since the last timed flush stays there
        // until sync is called.
        if (scanResult != null) {
            scanResult.syncDataWhenTaskCompleted(taskType);
        }
    }

    public void sortData(int taskType) {
        if (scanResult != null) {
            scanResult.trimModesForType(taskType);
        }
    }

    @Override
    protected WeChatScanResult createScanResult() {
        return new WeChatScanResult();
    }

    @Override
    public Object operationMethod(String method, Object... params) {
        // Only "wxSort" with an Integer first parameter does anything; other names or arguments
        // are ignored, and null is always returned.
        if (SORT_OPERATION.equals(method)) {
            if (params != null && params.length > 0 && params[0] instanceof Integer) {
                sortData((Integer) params[0]);
            }
        }
        return null;
    }

    @Override
    public void put(IScanData wareFileInfo, int taskType) {
        if (wareFileInfo instanceof FileInfo) {//外部传递的参数数据类型
            synchronized (this) {
                pendingItems.add((FileInfo) wareFileInfo);
                // lastSyncTime starts at 0, so the first put flushes at once. Example: after a
                // flush at 1000 ms, a put at 1080 only buffers, while a put at 1101 passes 1100 <
                // 1101 and flushes.
                if (lastSyncTime + SYNC_INTERVAL_MS < System.currentTimeMillis()) {
                    //当间隔超过SYNC_INTERVAL_MS时，刷新数据
                    lastSyncTime = System.currentTimeMillis();
                    sync(taskType);
                }
            }
        }
    }

    @Override
    public synchronized void reset() {
        pendingItems.clear();
        // Zeroing the time makes the first put after reset flush immediately.
        lastSyncTime = 0;
        if (scanResult != null) {
            scanResult.reset();
        }
    }

    @Override
    public synchronized void sync(int taskType) {
        // An empty buffer skips scanResult.put, so empty batches are never sent.
        if (pendingItems.size() > 0) {
            if (scanResult != null) {
                scanResult.put(taskType, pendingItems);
            }
            pendingItems.clear();
        }
    }
}
