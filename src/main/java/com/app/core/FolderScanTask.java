/*
 * Walks a directory tree and sorts what it finds into three kinds of entries for one factory.
 * Media files become FileInfo pictures, APKs become JunkChildApk entries through
 * ApkScanTask.toJunkChild, and collectFile adds plain FileEntry records. A root that
 * ImageFileUtils reports as a scan path or cleanable is marked skipped, which turns off picture
 * and FileEntry collection there but still lets APKs through. Sub-directories are queued as new
 * FolderScanTask runnables, and tree-Uri paths as SafDirectoryScan tasks that get the same skip
 * test.
 */
package com.app.core;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.scan.ApkScan;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.utils.ApkFileUtils;
import com.melrevik.libclean.utils.FileUtils;
import com.zenretec.library.LibraryFlags;

import java.io.File;

public class FolderScanTask extends DirScanTask {

    private final boolean isSkipped;
    private AbstractDataFactory<?, ?> factory;

    public FolderScanTask(@NonNull AbstractScanTask<?> scanTask, int taskType, AbstractDataFactory<?, ?> factory, String rootDir, int depth) {
        super(scanTask, taskType, rootDir, depth);
        // Computed once from this task's own root; each queued sub-directory task recomputes it
        // from its own path.
        isSkipped = ImageFileUtils.isScanPath(rootDir) || ImageFileUtils.isCleanable(rootDir);
        this.factory = factory;
    }

    @Override
    public void execute() {
        // Without a factory nothing could be stored, so the whole directory walk is skipped.
        if (factory == null) {
            return;
        }

        super.execute();
    }

    @Override
    protected void scanFile(@NonNull File f) {
        if (f == null) {
            return;
        }
        if (!isSkipped) {
            int mediaType = ImageFileUtils.getMediaType(f.getName());
            // media types 1 and 2 are collected as pictures; type 1 is selected by default
            if ((mediaType == 1 || mediaType == 2) && factory != null) {
                FileInfo fileInfo = LocalFileScanTask.fromFile(f);
                if (fileInfo != null) {
                    fileInfo.selected = (mediaType == 1);
                    factory.put(fileInfo, taskType);
                }
                // Returning here means a matching media file is never also checked as an APK, even
                // when fromFile gives null.
                return;
            }
        }
        if (ApkFileUtils.isApkFile(f.getName())) {
            if (factory == null || !ApkFileUtils.isApkFile(f.getName())) {
                return;
            }
            String absolutePath = f.getPath();
            if (TextUtils.isEmpty(absolutePath)) return;
            ApkData data = ApkScan.buildApkData(f);
            if (data == null) {
                return;
            }
            // This is the same filtering as ApkScanTask.scanFile, so types 6 and 7 are never
            // stored, whatever the path.
            if (absolutePath.contains(ApkScan.APK_DIR_MARKER)
                        || absolutePath.contains("/2345ZSDownload/")
                        || absolutePath.contains(LibraryFlags.name + File.separator + "apk")
                        || ApkScan.isMarketPackage(data.mPackageName)) {
                    // 应用市场的apk或者下载目录的 不显示安装 和更新
                    if (data.mType == 6 || data.mType == 7) {
                        return;
                    }
                }
                if (data.mType != 6 && data.mType != 7) {
                    if (factory != null) {
                        factory.put(ApkScanTask.toJunkChild(data), taskType);
                    }
                }
        }
    }

    @Override
    protected void collectFile(@NonNull File f) {
        if (factory == null || f == null || isSkipped) {
            return;
        }
        // When the factory is a PicScanManager, these records go to its files list rather than its
        // pictures list. ImageScan later reads only entries whose enabled flag is set.
        factory.put(new FileEntry(f).setEnabled(true), taskType);
    }

    @Override
    protected void scanDirectory(@NonNull String dir, int newDepth) {
        if (scanTask != null) {
            scanTask.addRunnable(new FolderScanTask(scanTask, taskType, factory, dir, newDepth));
        }
    }

    @Override
    @RequiresApi(api = 21)
    protected void scanTree(Uri uri, String path) {
        if (scanTask == null || uri == null || TextUtils.isEmpty(path)) return;
        SafDirectoryScan scan = new SafDirectoryScan(scanTask, taskType, factory, uri, FileUtils.getPathDepth(path), ImageFileUtils.isScanPath(path) || ImageFileUtils.isCleanable(path));
        scanTask.addRunnable(scan);
    }
}
