package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.tencent.model.FileInfo;

import java.io.File;

/**
 * Uses plain File access only, without the Android 11+ branch. Subdirectories go to
 * StorageScanTask, so the export filter applies only at this level.
 */
public class MmExportScanTask extends StorageScanTask {

    private final boolean filterSavePath;

    public MmExportScanTask(@NonNull AbstractScanTask<?> scanTask, int taskType, String dir,
                            AbstractDataFactory<?, ?> dataContainer, boolean isFiterSavePath) {
        super(scanTask, taskType, dir, dataContainer);
        this.filterSavePath = isFiterSavePath;
    }

    /**
     * The match is a case-insensitive substring, so folders nested below the export folder match
     * too.
     */
    private boolean isMmExportPath(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().contains("/tencent/micromsg/weixin/mmexport");
    }

    @Override
    public void execute() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return;
        }
        File files[] = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file == null || !file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                // When filterSavePath is set, the export folder is not descended into. Files
                // directly in this directory are still reported.
                if (filterSavePath && isMmExportPath(file.getAbsolutePath())) {
                    continue;
                }
                if (scanTask != null) {
                    scanTask.postRunnable(new StorageScanTask(scanTask, taskType, file.getAbsolutePath(), dataContainer));
                }
            } else if (file.isFile()) {
                if (dataContainer != null) {
                    dataContainer.put(new FileInfo(file.getAbsolutePath(), file.lastModified(), file.length()), taskType);
                }
            }
        }
    }
}
