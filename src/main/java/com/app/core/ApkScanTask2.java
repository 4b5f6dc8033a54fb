/*
 * Finds APK files in one directory and turns each parsed package into a junk entry in a shared
 * data container. execute records the directory as the scan path. On newer systems it hands an
 * Android data or obb directory to SafApkScanTask through a document Uri; otherwise it lists the
 * directory with File. Each subdirectory becomes a new ApkScanTask2 posted to the owning scan task
 * with the running depth, which bounds the recursion. Each APK file is parsed by
 * ApkScan.buildApkData, filtered by type and wrapped by toJunkChild.
 */
package com.app.core;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.scan.ApkScan;
import com.melrevik.libclean.utils.ApkFileUtils;
import com.melrevik.libclean.utils.FileUtils;
import com.melrevik.libclean.utils.StorageAccessUtils;
import com.zenretec.library.LibraryFlags;
import com.zenretec.library.util.AppInfo2;

import java.io.File;

public class ApkScanTask2 extends ScanTaskRunnable {

    /**
     * The same container is shared by every task spawned from one scan; if it is null, execute
     * returns at once.
     */
    private final AbstractDataFactory<?, ?> dataContainer;
    private final String dirPath;
    /**
     * Depth of this directory; execute increments it, and children are posted with the incremented
     * value.
     */
    private int depth;

    public ApkScanTask2(@NonNull AbstractScanTask<?> task, int taskType, AbstractDataFactory<?, ?> container, String path, int depth) {
        super(task, taskType);
        dirPath = path;
        dataContainer = container;
        this.depth = depth;
    }

    /**
     * 识别安装包数据后，转为垃圾数据
     */
    private JunkChild toJunkChild(ApkData apkData) {
        if (apkData == null) {
            return null;
        }

        JunkChildApk apk = new JunkChildApk();
        apk.mApkData = apkData;
        apk.size = apkData.mAppBytes;
        apk.name = apkData.mAppName;
        // Types 1 to 5 are preselected with setSelect(1) and get a tip; types 6 to 8 only get a
        // tip; any other type leaves selection and mTips untouched. Tips are written into apkData,
        // which the entry reaches through mApkData.
        switch (apkData.mType) {
            case 1: { // 过期
                apk.setSelect(1);
                apkData.mTips = AppInfo2.getContext().getString(R.string.old_version_apk);
            }
            break;

            case 2: { // 已安装
                apk.setSelect(1);
                apkData.mTips = AppInfo2.getContext().getString(R.string.already_install_apk);
                break;
            }

            case 3: { // 损坏
                apk.setSelect(1);
                apkData.mTips = AppInfo2.getContext().getString(R.string.broken_apk);
                break;
            }

            case 4: { // 重复
                apk.setSelect(1);
                apkData.mTips = AppInfo2.getContext().getString(R.string.duplicate_apk);
                break;
            }

            case 5: { // 未安装，比已经安装的旧
                apk.setSelect(1);
                apkData.mTips = AppInfo2.getContext().getString(R.string.uninstall_old_apk);
                break;
            }

            case 6: { // 未安装，比已经安装的新
                apkData.mTips = AppInfo2.getContext().getString(R.string.uninstall_new_apk);
                break;
            }

            case 7: { // 新
                apkData.mTips = AppInfo2.getContext().getString(R.string.new_version_apk);
                break;
            }

            case 8: { // 未读
                apkData.mTips = AppInfo2.getContext().getString(R.string.un_read_apk);
                break;
            }
        }
        return apk;
    }

    @Override
    public void execute() {
        if (dataContainer == null) {
            return;
        }
        //设置安装包扫描路径名称
        dataContainer.operationMethod(JunkDataContainer.SET_SCAN_PATH, dirPath);

        // Android 11 及以上，特殊目录通过 Uri 扫描
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && StorageAccessUtils.isAndroidDataOrObbDir(dirPath)) {
            // Such directories are never listed with File. With permission, a SafApkScanTask reads
            // them through a child-documents Uri, starting from FileUtils.getPathDepth of the path
            // rather than this task's depth; without permission they are skipped.
            if (StorageAccessUtils.hasAndroidDataPermission()) {
                Uri uri = StorageAccessUtils.buildChildDocumentsUri(dirPath);
                AbstractScanTask<?> task = scanTask;
                if (task != null) {
                    task.postRunnable(new SafApkScanTask(task, taskType, dataContainer, uri, FileUtils.getPathDepth(dirPath)));
                }
            }
            return;
        }

        File file = new File(dirPath);
        // Incremented before the existence check, so a task created with depth 0 posts its
        // subdirectories with depth 1.
        depth++;
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        File[] array = file.listFiles();
        if (array == null || array.length <= 0) {
            return;
        }
        for (File child : array) {
            AbstractScanTask<?> task = scanTask;
            // Checked for every entry, so stopping the scan abandons the rest of a large
            // directory.
            if (task != null && task.stopped) {
                return;
            }

            if (child != null && child.exists()) {
                if (child.isDirectory()) { // 目录，提交给任务队列
                    // A task created with depth 7 reaches 8 here; it still scans its own files but
                    // queues no deeper directories.
                    if (task != null && depth <= 7) {
                        task.postRunnable(new ApkScanTask2(task, taskType, dataContainer, child.getAbsolutePath(), depth));
                    }


                } else if (child.isFile()) { // 文件，判断是否为安装包文件
                    String name = child.getName();
                    String fullPath = child.getAbsolutePath();
                    // Files with an empty name or path, a name ApkFileUtils rejects, or a null
                    // result from buildApkData are ignored.
                    if (!TextUtils.isEmpty(name)
                            && !TextUtils.isEmpty(fullPath)
                            && ApkFileUtils.isApkFileName(name)) {

                        // 根据文件，生成安装包实体
                        ApkData apkData = ApkScan.buildApkData(child);
                        if (apkData != null) {
                            // Types 6 and 7 are skipped at once for packages under the ApkScan
                            // marker directory, the ExampleDownload folder or the
                            // LibraryFlags.name apk folder, and for packages with a market package
                            // name.
                            if (fullPath.contains(ApkScan.APK_DIR_MARKER)
                                    || fullPath.contains("/ExampleDownload/")
                                    || fullPath.contains(LibraryFlags.name + File.separator + "apk")
                                    || ApkScan.isMarketPackage(apkData.mPackageName)) {
                                if (apkData.mType == 6 || apkData.mType == 7) {
                                    continue;
                                }
                            }

                            // 类型 6、7 的安装包不作为垃圾展示
                            if (apkData.mType != 6 && apkData.mType != 7) {
                                // Every remaining package is converted and tagged with this task's
                                // type; types 6 and 7 are never put from any path.
                                dataContainer.put(toJunkChild(apkData), taskType);
                            }
                        }
                    }
                }
            }
        }
    }

}
