package com.app.core;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.utils.StorageAccessUtils;

import java.io.File;

/**
 * Walks one directory level. Files with an extension go to scanFile, files without one to
 * collectFile, and each subfolder to scanDirectory one level deeper. On Android 11+ the
 * Android/data and obb folders are handed to scanTree as a document URI.
 */
public abstract class DirScanTask extends ScanTaskRunnable {

    /**
     * Path depth of /storage/emulated/0 is 4; the document-tree tasks go 8 levels below it.
     */
    protected static final int MAX_DEPTH = 12;

    protected String path;
    protected int depth;

    public DirScanTask(@NonNull AbstractScanTask<?> task, int type, String path, int depth) {
        super(task, type);
        this.path = path;
        this.depth = depth;
    }

    @Override
    public void execute() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && StorageAccessUtils.containsAndroidDataOrObbPath(path)) {
            if (!StorageAccessUtils.hasAndroidDataPermission()) {
                return;
            }
            String normalized = StorageAccessUtils.normalizeAndroidDirName(path);
            Uri rootUri = StorageAccessUtils.buildChildDocumentsUri(normalized);
            if (rootUri != null) {
                scanTree(rootUri, normalized);
            }
            return;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (scanTask == null || scanTask.stopped) {
                return;
            }
            if (f.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    scanDirectory(f.getAbsolutePath(), depth + 1);
                }
            } else if (f.getName().lastIndexOf('.') > 0) {
                scanFile(f);
            } else {
                collectFile(f);
            }
        }
    }

    protected abstract void scanFile(@NonNull File f);

    protected abstract void collectFile(@NonNull File f);

    protected abstract void scanDirectory(@NonNull String absPath, int depth);

    protected abstract void scanTree(Uri rootUri, String absPath);
}
