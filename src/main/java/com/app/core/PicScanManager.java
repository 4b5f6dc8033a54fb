/*
 * Buffers scan results from many scanner threads and flushes them into a PicJunkResult. put sorts
 * each incoming item into a FileEntry list or a picture list. At most about every 20 ms it then
 * calls sync, which moves both batches into the result and empties the buffers. operationMethod
 * exposes grouping and the result's file and filtered-picture lists by name.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.tencent.model.FileInfo;

import java.util.ArrayList;

public class PicScanManager extends AbstractDataFactory<FileInfo, PicJunkResult> {
    private static final long SYNC_INTERVAL_MS = 20;
    public static final String SORT_PICS_METHOD = "picSort";
    public static final String GET_NO_EXTENT_FILE_METHOD = "getNoExtentFile";
    public static final String GET_FILTER_PICS_METHOD = "getFilterPics";


    private long lastSyncTime = 0;
    private ArrayList<FileInfo> pics = new ArrayList<>();
    private ArrayList<FileEntry> files = new ArrayList<>();


    public void sortPics() {
        if (scanResult != null) {
            scanResult.finishGrouping();
        }
    }

    @Override
    public Object operationMethod(String methodName, Object... objects) {
        if (SORT_PICS_METHOD.equals(methodName)) {
            sortPics();
        }else if (GET_NO_EXTENT_FILE_METHOD.equals(methodName)){
            return scanResult != null ? scanResult.getFiles() : null;
        }else if (GET_FILTER_PICS_METHOD.equals(methodName)){
            return scanResult != null ? scanResult.getFilteredPics() : null;
        }
        return null;
    }

    @Override
    protected PicJunkResult createScanResult() {
        return new PicJunkResult();
    }


    @Override
    public void put(IScanData wareFileInfo, int taskType) {
        // FileEntry is tested inside this block, so it must be a FileInfo to get past this check;
        // anything else, including null, is dropped.
        if (!(wareFileInfo instanceof FileInfo)) return;
        synchronized (this) {
            if (wareFileInfo instanceof FileEntry) {
                files.add((FileEntry) wareFileInfo);
            } else {
                pics.add((FileInfo) wareFileInfo);
            }

            // Throttles flushing: with lastSyncTime 1000 and the clock at 1021, 1020 is less than
            // 1021, so sync runs; at 1015 the item waits in the buffer. Items left after the last
            // put stay buffered until sync is called directly.
            if (lastSyncTime + SYNC_INTERVAL_MS < System.currentTimeMillis()) {
                lastSyncTime = System.currentTimeMillis();
                sync(taskType);
            }
        }
    }


    @Override
    public synchronized void reset() {
        pics.clear();
        files.clear();
        lastSyncTime = 0;
        if (scanResult != null) {
            scanResult.reset();
        }
    }


    @Override
    public synchronized void sync(int taskType) {
        if (pics.size() > 0) {
            if (scanResult != null) {
                scanResult.put(taskType, pics);
            }
            pics.clear();
        }
        if (files.size() > 0) {
            if (scanResult != null) {
                scanResult.addFiles(files);
            }
            files.clear();
        }
    }
}
