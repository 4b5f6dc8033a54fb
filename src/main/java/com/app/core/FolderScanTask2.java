/*
 * Lists one directory level and fans out: each subdirectory becomes a new FolderScanTask2 posted
 * on the owning scan task. Each regular file is put into the container as a FileInfo holding its
 * path, last-modified time and length. On Android 11 and later, paths under Android/data or obb
 * are read through a child-documents URI rather than java.io.File. That work is handed to a
 * DocumentTreeScanTask2 when the data permission is held, and dropped when it is not.
 */
package com.app.core;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.utils.FileUtils;
import com.melrevik.libclean.utils.StorageAccessUtils;

import java.io.File;

public class FolderScanTask2 extends ScanTaskRunnable {

    protected boolean useScopedStorage = false;

    protected String path;

    protected AbstractDataFactory<?, ?> dataContainer;

    public FolderScanTask2(@NonNull AbstractScanTask<?> scanTask, int taskType, String dir,
                           AbstractDataFactory<?, ?> dataContainer) {
        super(scanTask, taskType);
        this.path = dir;
        this.dataContainer = dataContainer;
        // Permission is read once, at construction, so a grant that arrives later does not change
        // this instance's first check.
        this.useScopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !StorageAccessUtils.hasAndroidDataPermission();
    }

    @Override
    public void execute() {
        if (useScopedStorage) {
            // If the grant was missing at construction, data and obb directory paths end here.
            if (StorageAccessUtils.isAndroidDataOrObbDir(path)) {
                return;
            }
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && StorageAccessUtils.containsAndroidDataOrObbPath(path)) {
            if (!StorageAccessUtils.hasAndroidDataPermission()) {
                return;
            }
            String normalized = StorageAccessUtils.normalizeAndroidDirName(path);
            Uri rootUri = StorageAccessUtils.buildChildDocumentsUri(normalized);
            if (rootUri == null) {
                return;
            }
            if (scanTask != null) {
                // The depth offset of the normalized path is passed to the document-tree task
                // together with the root URI.
                int depthOffset = FileUtils.getPathDepthOffset(normalized);
                scanTask.postRunnable(new DocumentTreeScanTask2(scanTask, taskType, dataContainer, rootUri, depthOffset));
            }
            return;
        }
        File dir = new File(path);
        // A missing path or a plain file also fails isDirectory and ends the task.
        if (!dir.isDirectory()) {
            return;
        }
        //遍历所有文件夹和文件
        File files[] = dir.listFiles();
        // listFiles gives null when the directory cannot be read. That case and an empty folder
        // both end here.
        if (files == null || files.length == 0) {
            return;
        }
        // Recursion happens through posted tasks rather than nested calls, so a deep tree adds
        // queued work, not stack depth.
        for (File file : files) {
            if (file == null || !file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                if (scanTask != null) {
                    scanTask.postRunnable(new FolderScanTask2(scanTask, taskType, file.getAbsolutePath(), dataContainer));
                }
            } else if (file.isFile()) {
                if (dataContainer != null) {
                    dataContainer.put(new FileInfo(file.getAbsolutePath(), file.lastModified(), file.length()), taskType);
                }
            }
        }
    }
}
