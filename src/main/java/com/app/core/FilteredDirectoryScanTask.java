/*
 * Scans one directory level from the file system, posting a plain FolderScanTask2 for each
 * subdirectory and putting each regular file into the data container as a FileInfo under the
 * task's step code. When the filter flag is on, subdirectories whose path contains the image-save
 * fragment are skipped. The filter applies only at this level, because the posted child tasks
 * carry no filter.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.tencent.model.FileInfo;

import java.io.File;

/**
 * 分发扫描任务，子目录交给子任务继续扫描，文件直接放入数据容器
 * 这里可过滤 QQ 图片保存目录下的内容
 */
public class FilteredDirectoryScanTask extends FolderScanTask2 {
    private final boolean filterSavePath;

    public FilteredDirectoryScanTask(@NonNull AbstractScanTask<?> scanTask, int type, String path, AbstractDataFactory<?, ?> dataFactory, boolean isFitersavePath) {
        super(scanTask, type, path, dataFactory);
        filterSavePath = isFitersavePath;
    }

    /**
     * Matches the fragment anywhere in the lower-cased path, so any letter case and any nesting
     * depth count; an empty or null path never matches.
     */
    private boolean isQqImagePath(String path) {
        if (TextUtils.isEmpty(path)) return false;
        String pathLowCase = path.toLowerCase();
        return pathLowCase.contains("/tencent/qq_images");
    }

    @Override
    public void execute() {
        if (TextUtils.isEmpty(path)) return;
        File root = new File(path);
        if (!root.isDirectory()) return;
        File[] subFiles = root.listFiles();
        // listFiles returns null on an I/O error, so both a failed listing and an empty directory
        // end the task.
        if (subFiles == null || subFiles.length == 0) return;
        for (File file : subFiles) {
            if (file == null || !file.exists())
                continue;
            if (file.isDirectory()) {
                if (filterSavePath && isQqImagePath(file.getAbsolutePath()))
                    continue;
                if (scanTask != null)
                    scanTask.postRunnable(new FolderScanTask2(scanTask, taskType, file.getAbsolutePath(), dataContainer));
            } else if (file.isFile()) {
                if (dataContainer != null)
                    dataContainer.put(new FileInfo(file.getAbsolutePath(), file.lastModified(), file.length()), taskType);
            }
        }
    }
}
