/*
 * Lists one directory level on the filesystem: it posts a new StorageScanTask for each
 * subdirectory and puts each regular file into the container as a FileInfo with path,
 * last-modified time and length. On Android 11 and later, Android/data or obb paths go to a
 * UriScanTask built from a child-documents URI and the path's depth offset. That handoff happens
 * only while the data permission is held; otherwise the path is dropped. Because every level is
 * queued through scanTask.postRunnable, the whole tree is covered by tasks rather than by
 * recursion.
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

public class StorageScanTask extends ScanTaskRunnable {

    protected boolean useScopedStorage = false;

    protected String path;

    protected AbstractDataFactory<?, ?> dataContainer;

    public StorageScanTask(@NonNull AbstractScanTask<?> scanTask, int taskType, String dir,
                           AbstractDataFactory<?, ?> dataContainer) {
        super(scanTask, taskType);
        this.path = dir;
        this.dataContainer = dataContainer;
        // Permission is read at construction, so a grant that arrives later does not affect this
        // instance's first check.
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
        // On Android 11+ these paths go through a document URI via UriScanTask instead of
        // java.io.File. This task always stops after handing off.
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
                int depthOffset = FileUtils.getPathDepthOffset(normalized);
                scanTask.postRunnable(new UriScanTask(scanTask, taskType, dataContainer, rootUri, depthOffset));
            }
            return;
        }
        File dir = new File(path);
        // Missing paths and plain files end the task here.
        if (!dir.isDirectory()) {
            return;
        }
        //遍历所有文件夹和文件
        File files[] = dir.listFiles();
        // A null from listFiles (unreadable directory) and an empty folder are treated the same
        // way.
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file == null || !file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                scanTask.postRunnable(new StorageScanTask(scanTask, taskType, file.getAbsolutePath(), dataContainer));
            } else if (file.isFile()) {
                // Files are reported only when a container exists, while subdirectories are posted
                // either way.
                if (dataContainer != null) {
                    dataContainer.put(new FileInfo(file.getAbsolutePath(), file.lastModified(), file.length()), taskType);
                }
            }
        }
    }
}
