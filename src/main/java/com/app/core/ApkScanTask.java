/*
 * Walks a directory tree on the file system (through DirScanTask) looking for APK files. Each APK
 * that ApkScan can parse becomes an ApkData, which is stored in the shared data factory as a
 * JunkChildApk under this task's taskType. Sub-directories are not walked inline: scanDirectory
 * queues a new ApkScanTask on the owning scan task, and scanTree queues an ApkUriScanTask for
 * paths that must be read through a document tree Uri. The static toJunkChild is also used by the
 * URI and folder scanners, so the tip and default selection it sets apply to their APK results
 * too.
 */
package com.app.core;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.scan.ApkScan;
import com.melrevik.libclean.utils.ApkFileUtils;
import com.melrevik.libclean.utils.FileUtils;
import com.zenretec.library.LibraryFlags;
import com.zenretec.library.util.AppInfo2;

import java.io.File;

public class ApkScanTask extends DirScanTask {

    private AbstractDataFactory<?, ?> dataFactory;

    /**
     * dataFactory may be null, in which case scanFile still parses APKs but stores nothing.
     */
    public ApkScanTask(@NonNull AbstractScanTask<?> scanTask, int taskType, AbstractDataFactory<?, ?> dataFactory, String rootDir, int depth) {
        super(scanTask, taskType, rootDir, depth);
        this.dataFactory = dataFactory;
    }

    @Override
    protected void collectFile(@NonNull File f) {

    }

    @Override
    protected void scanFile(@NonNull File f) {
        if (f == null) {
            return;
        }

        if (ApkFileUtils.isApkFile(f.getName())) {

            String absolutePath = f.getPath();
            if (TextUtils.isEmpty(absolutePath)) return;
            ApkData data = ApkScan.buildApkData(f);
            if (data == null) {
                return;
            }
            // Types 6 and 7 are rejected here for marked paths or market packages, and by the
            // check below for every other path, so this scanner never stores them.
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
                if (dataFactory != null) {
                    dataFactory.put(toJunkChild(data), taskType);
                }
            }

        }

    }

    /**
     * Sets a tip string and default selection for each ApkData type code. Types 1, 2, 3, 4, 5 and
     * 8 are pre-selected with setSelect(1); 6 and 7 get a tip but keep the default selection; any
     * other type gets neither. The given ApkData is changed in place (mTips) and kept by
     * reference. For example, type 4 yields a selected child whose tip is the duplicate_apk
     * string. Null input returns null.
     */
    public static JunkChild toJunkChild(ApkData v) {
        if (v == null) return null;
        JunkChildApk childApk = new JunkChildApk();
        childApk.mApkData = v;
        childApk.size = v.mAppBytes;
        childApk.name = v.mAppName;
        switch (v.mType) {
            case 2:
                childApk.setSelect(1);
                v.mTips = AppInfo2.getContext().getString(R.string.already_install_apk);
                break;
            case 3:
                childApk.setSelect(1);
                v.mTips = AppInfo2.getContext().getString(R.string.broken_apk);
                break;
            case 4:
                childApk.setSelect(1);
                v.mTips = AppInfo2.getContext().getString(R.string.duplicate_apk);
                break;
            case 6:
                v.mTips = AppInfo2.getContext().getString(R.string.uninstall_new_apk);
                break;
            case 5:
                childApk.setSelect(1);
                v.mTips = AppInfo2.getContext().getString(R.string.uninstall_old_apk);
                break;
            case 1:
                childApk.setSelect(1);
                v.mTips = AppInfo2.getContext().getString(R.string.old_version_apk);
                break;
            case 7:
                v.mTips = AppInfo2.getContext().getString(R.string.new_version_apk);
                break;
            case 8:
                v.mTips = AppInfo2.getContext().getString(R.string.un_read_apk);
                childApk.setSelect(1);
                break;
        }
        return childApk;
    }

    @Override
    protected void scanDirectory(@NonNull String dir, int newDepth) {
        // Recursion works by scheduling: each sub-directory runs as its own runnable with the same
        // factory and taskType, and nothing is queued if scanTask is null.
        if (scanTask != null)
            scanTask.addRunnable(new ApkScanTask(scanTask, taskType, dataFactory, dir, newDepth));
    }

    @Override
    @RequiresApi(api = 21)
    protected void scanTree(Uri uri, String dir) {
        if (scanTask == null || uri == null || TextUtils.isEmpty(dir)) return;
        // The SAF task starts at the depth of this path, so its own depth limit counts on from
        // where the file walk stopped.
        ApkUriScanTask task = new ApkUriScanTask(scanTask, taskType, dataFactory, uri, FileUtils.getPathDepth(dir));
        scanTask.addRunnable(task);
    }
}
