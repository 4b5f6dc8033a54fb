/*
 * Collects JunkChild entries from scan steps 200 and 300 into a single UselessApkScan collector
 * and reports sizes, emptiness and a group built from it. put marks the scan as started and
 * forwards each non-null entry. setTrustModes first removes duplicates, then filters and sorts by
 * the given list. Progress 10000 marks the scan completed, and 401 also marks the collector
 * prepared. The size getters read the collector's total, and two of them first recalculate when
 * the collector reports empty.
 */
package com.app.core;

import com.melrevik.libclean.CleanItem;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.scan.JunkCollector;
import com.melrevik.libclean.scan.UselessApkScan;

import java.util.List;

public class JunkScanResult3 implements IScanResult<JunkChild> {

    private boolean scanStarted = false;

    /**
     * Created once in the constructor; every entry, size and group passes through it.
     */
    private JunkCollector scanner;

    /**
     * Static, so stopScanning calls on different instances wait on the same lock.
     */
    private static final Object LOCK = new Object();

    /**
     * Set only by syncDataWhenTaskCompleted; reset does not clear it, and scanStarted is not
     * cleared either.
     */
    public boolean scanCompleted;

    public JunkScanResult3() {
        scanner = new UselessApkScan();
    }

    public void setTrustModes(List<CleanItem> list){
        // Duplicates are removed before the list is applied; the list is passed through as given.
        if(scanner instanceof UselessApkScan){
            ((UselessApkScan)scanner).removeDuplicateApks();
            ((UselessApkScan)scanner).filterAndSortApks(list);
        }

    }

    /**
     * 获取group内容
     * */
    public JunkGroup getJunkGroup(){
        // Asks the collector to create a group on every call and returns null only without a
        // collector.
        return scanner == null ? null:scanner.createGroup();
    }

    @Override
    public boolean valid() {
        // Always reports this result as not valid.
        return false;
    }

    @Override
    public void put(int stepId, List<JunkChild> junkGroup) {
        scanStarted = true;
        // Any other step id still sets scanStarted, but its entries are dropped.
        switch (stepId) {
            case 200:
            case 300:
                addData(junkGroup);
                break;
        }
    }

    private void addData(List<JunkChild> junkGroup) {
        // Empty or null batches return early; null entries inside a batch are skipped one by one.
        if (junkGroup == null || junkGroup.size() == 0 || scanner == null) {
            return;
        }
        for (JunkChild one : junkGroup) {
            if (one != null) {
                scanner.addChild(one);
            }
        }
    }

    @Override
    public void reset() {
        if (scanner != null) {
            scanner.reset();
        }
    }

    /**
     * 扫描完成后，同步现有数据
     */
    @Override
    public void syncDataWhenTaskCompleted(int progress) {
        // Example: progress 401 with no collector leaves scanCompleted unchanged, while 10000 sets
        // it in every case.
        switch (progress) {
            case 10000:
                scanCompleted = true;
                break;
            case 401:
                if (scanner != null) {
                    scanner.markPrepared();
                    scanCompleted = true;
                }
                break;
        }
    }

    @Override
    public long getSize() {
        return calculateSize();
    }

    private long calculateSize() {
        long total = 0;
        if (scanner != null) {
            total += scanner.getTotalSize();
        }
        return total;
    }

    public void stopScanning() {
        // Before the first put, this returns without taking the lock.
        if (!scanStarted) {
            return;
        }
        synchronized (LOCK) {
            if (scanner != null) {
                scanner.markPrepared();
            }
        }
    }

    public long getScannedSize() {
        // Returns 0 until put has run at least once; after that an empty collector is recalculated
        // before its total is read.
        if (scanner != null && scanStarted) {
            flushPending();
            return scanner.getTotalSize();
        }
        return 0;
    }

    public long getTotalSize() {
        // Unlike getScannedSize, this reads the total even before the first put, but it
        // recalculates only after put has run.
        if (scanStarted) {
            flushPending();
        }
        long scannedSize = 0;
        if (scanner != null) {
            scannedSize += scanner.getTotalSize();
        }
        return scannedSize;
    }

    public long getCurrentSize() {
        // Reads the total as it stands, with no recalculation.
        if (scanner != null) {
            return scanner.getTotalSize();
        }
        return 0;
    }

    /**
     * 是否删空了
     * */
    public boolean isEmpty(){
        return scanner == null || scanner.isEmpty();
    }

    private void flushPending() {
        // Recalculates only when the collector reports empty; a non-empty collector's total is
        // read as is.
        if (scanner != null && scanner.isEmpty()) {
            scanner.recalculate();
        }
    }
}
