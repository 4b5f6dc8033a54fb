/*
 * A second pass over the FileEntry records gathered during folder scanning. Each entry that still
 * names a readable, enabled regular file has its content type checked by
 * ImageFileUtils.detectImageType. If it is an image, it becomes a FileInfo and is put into the
 * factory. GIFs are pre-selected, jpg, png, tif, bmp and webp are added unselected, and any other
 * type is ignored.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.tencent.model.FileInfo;

import java.io.File;
import java.util.ArrayList;

public class ImageScan extends ScanTaskRunnable {

    private final AbstractDataFactory<?, ?> factory;
    private final ArrayList<FileEntry> files;

    public ImageScan(@NonNull AbstractScanTask<?> scanTask, int taskType, AbstractDataFactory<?, ?> factory, ArrayList<FileEntry> files) {
        super(scanTask, taskType);
        this.factory = factory;
        this.files = files;
    }

    @Override
    public void execute() {
        if (factory == null || files == null || files.size() == 0) {
            return;
        }

        for (FileEntry file : files) {
            if (file == null || TextUtils.isEmpty(file.path)) {
                continue;
            }
            File taskFile = new File(file.path);
            // The file is checked again here because it may have been removed or changed since the
            // entry was recorded.
            if (!taskFile.isFile() || !taskFile.exists() || !taskFile.canRead() || !file.enabled) {
                continue;
            }
            String type = ImageFileUtils.detectImageType(file.path);
            FileInfo fileInfo = null;
            if ("gif".equals(type)) {
                fileInfo = LocalFileScanTask.fromFile(taskFile);
                fileInfo.selected = true;
            }
            if ("jpg".equals(type) || "png".equals(type) || "tif".equals(type) || "bmp".equals(type) || "webp".equals(type)) {
                fileInfo = LocalFileScanTask.fromFile(taskFile);
                fileInfo.selected = false;
            }
            if (fileInfo != null) {
                factory.put(fileInfo, taskType);
            }
        }
    }
}
