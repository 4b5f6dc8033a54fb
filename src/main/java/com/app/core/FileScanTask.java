/*
 * Fetches the list of files without an extension from the data factory and hands it to ImageScan
 * tasks posted on the owning scan task. Below 300 entries one task gets the whole list; otherwise
 * the list is cut into four slices of nearly equal size. Every task gets its own copy, because the
 * shared list is cleared once posting ends.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 取出无扩展名文件列表，数量较多时分成4份交给ImageScan扫描
 */
public class FileScanTask extends ScanTaskRunnable {

    private ArrayList<FileEntry> scanResults;
    private final AbstractDataFactory<?, ?> dataFactory;


    public FileScanTask(@NonNull AbstractScanTask<?> scanTask, int taskType, AbstractDataFactory<?, ?> dataFactory) {
        super(scanTask, taskType);
        this.dataFactory = dataFactory;
    }

    @Override
    public void execute() {
        if (dataFactory == null) {
            return;
        }
        // A result that is not an ArrayList makes the cast throw; the failure is ignored and
        // scanResults keeps its prior value.
        Object scanResultObject = dataFactory.operationMethod("getNoExtentFile");
        try {
            //noinspection unchecked
            scanResults = (ArrayList<FileEntry>) scanResultObject;
        } catch (Throwable ignored) {
        }
        if (scanResults == null || scanResults.size() == 0) {
            return;
        }
        int parentFileListSize = scanResults.size();
        if (parentFileListSize < 300) {
            if (scanTask != null) {
                scanTask.postRunnable(new ImageScan(scanTask, taskType, dataFactory, new ArrayList<>(scanResults)));
            }
        } else {
            int scanTaskCount = 4;
            // Example: 1003 entries give averageItem 250, so the slices cover 0-249, 250-499,
            // 500-749 and 750-1002, and the last slice takes the remainder.
            int averageItem = parentFileListSize / scanTaskCount;
            for (int i = 0; i < scanTaskCount; i++) {
                int startIndex = i * averageItem;
                int endIndex = (i + 1) * averageItem - 1;
                if (i == scanTaskCount - 1) {
                    endIndex = parentFileListSize - 1;
                }
                if (scanTask != null) {
                    // endIndex 为闭区间，subList 的结束下标为开区间
                    List<FileEntry> appEntryList1 = scanResults.subList(startIndex, endIndex + 1);
                    scanTask.postRunnable(new ImageScan(scanTask, taskType, dataFactory, new ArrayList<>(appEntryList1)));
                }
            }
        }
        scanResults.clear();
    }
}
