/*
 * Lazily created singleton that takes package names, finds APK files reported by an ApkScan whose
 * package name and version code match the installed version of each package, and deletes them.
 * scanPackages refuses to start while a task exists or the running flag is set; otherwise
 * startScan launches a ScanInstalledTask. The task resolves each name through AppDataCenter,
 * drives the scanner with a listener that deletes matches, and clears the scanner's scanning flag
 * once every target package has been found. On empty targets, invalid input or scan end it calls
 * release, which cancels the task and clears the flag, the task and the singleton, so the next
 * getInstance builds a fresh helper.
 */
package com.zenretec.ui.dumpclean;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.scan.ApkScan;
import com.melrevik.libclean.utils.FileUtils;
import com.app.core.AppLog;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClearInstalledHelper {
    private static final String TAG = "ClearInstalledHelper";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed helper.
     */
    private volatile static ClearInstalledHelper instance;
    /**
     * Set before each task starts; release nulls it, which is why the methods below check for
     * null.
     */
    private AtomicBoolean scanRunning = new AtomicBoolean();
    private AsyncTask<String, Void, Void> scanTask;

    private ClearInstalledHelper() {
    }

    public static ClearInstalledHelper getInstance() {
        if (instance == null) {
            synchronized (ClearInstalledHelper.class) {
                if (instance == null) {
                    instance = new ClearInstalledHelper();
                }
            }
        }
        return instance;
    }

    private void startScan(String... packageName) {
        // release may have nulled the flag, so it is recreated before use.
        if (scanRunning == null) {
            scanRunning = new AtomicBoolean();
        }
        scanRunning.set(true);
        scanTask = new ScanInstalledTask();
        scanTask.execute(packageName);
    }

    public void scanPackages(String... packageName) {
        boolean alreadyRunning = false;
        // Any task that has left PENDING, whether running or finished, counts as busy until
        // release nulls scanTask.
        if (scanTask != null && scanTask.getStatus() != AsyncTask.Status.PENDING) {
            alreadyRunning = true;
        }
        if (scanRunning != null && scanRunning.get()) {
            alreadyRunning = true;
        }
        if (alreadyRunning) {
            AppLog.errorTag(TAG, "扫描任务还未结束！");
            return;
        }
        startScan(packageName);
        AppLog.debugTag(TAG, "扫描任务开始");
    }

    public void release() {
        if (scanTask != null) {
            // cancel(true) may interrupt the worker thread; onCancelled then clears the scanner's
            // scanning flag.
            scanTask.cancel(true);
        }
        scanRunning = null;
        scanTask = null;
        // Nulling the singleton makes the next getInstance build a new helper with a fresh flag.
        instance = null;

    }

    private class ScanInstalledTask extends AsyncTask<String, Void, Void> {

        /**
         * Filled in doInBackground, then read by the findApk callback to match found APKs.
         */
        private List<PackageVersion> targets = new ArrayList<>();
        /**
         * Distinct package names already deleted; the scan counts as complete when its size
         * reaches the number of targets.
         */
        private CopyOnWriteArraySet<String> foundPackages;
        private ApkScan scanner;

        @Override
        protected Void doInBackground(String... strings) {

            // The scanner is created in onPreExecute; empty input or a missing scanner skips to
            // the release call at the end.
            if (!EmptyUtils.isArrayEmpty(strings) && scanner != null && targets != null) {
                // 获取需要删除的包名和版本号
                for (String packageName : strings) {
                    // Names that AppDataCenter does not know are skipped; the version code comes
                    // from the installed record.
                    InstalledApp installedApp = AppDataCenter.getInstance().getInstalledApp(packageName);
                    if (installedApp != null) {
                        PackageVersion pkgVersion = new PackageVersion(
                                installedApp.packageName, installedApp.versionCode);
                        this.targets.add(pkgVersion);
                    }
                }
                // With no installed targets the helper releases itself without starting a scan.
                if (targets.isEmpty()) {
                    ClearInstalledHelper.this.release();
                    return null;
                }
                foundPackages = new CopyOnWriteArraySet<>();
                scanner.setScanListener(new ApkScan.ApkScanListener() {
                    @Override
                    public boolean filter(String path) {
                        return false;
                    }

                    @Override
                    public void onScan(String path) {
                    }

                    @Override
                    public void findApk(ApkData apkData) {
                        if (apkData != null && !EmptyUtils.isCollectionEmpty(targets)) {
                            for (PackageVersion pkgVersion : targets) {
                                // Both name and version code must match, so APKs of other versions
                                // are kept. Example: with version 120 installed, an APK of version
                                // 110 of the same package is not deleted.
                                if (pkgVersion != null && TextUtils.equals(pkgVersion.packageName, apkData.mPackageName)
                                        && pkgVersion.versionCode == apkData.mVersionCode) {
                                    AppLog.debugTag(TAG, apkData.mAppName + "    " + apkData.mApkPath);
                                    // 删除安装包
                                    FileUtils.deleteFile(apkData.mApkPath);

                                    // 全部删除完成
                                    if (foundPackages != null && foundPackages.add(pkgVersion.packageName)
                                            && foundPackages.size() == targets.size()) {
                                        if (scanner != null)
                                            scanner.setScanning(false);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onScanEnd() {
                        AppLog.debugTag(TAG, "扫描任务结束" + "Done");
                        // The end of the scan releases the helper so a later scanPackages can
                        // start again.
                        ClearInstalledHelper.this.release();
                    }
                });
                scanner.setScanning(true);
                scanner.startScan(false);
                return null;
            }
            ClearInstalledHelper.this.release();
            return null;
        }

        @Override
        protected void onCancelled() {
            if (scanner != null)
                scanner.setScanning(false);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the scanner exists by the time the
            // worker checks it.
            if (scanner == null)
                scanner = new ApkScan();
        }

        /**
         * An installed package's name paired with its installed version code, the key used for
         * matching APKs.
         */
        private class PackageVersion {
            public String packageName;
            public int versionCode;

            public PackageVersion(String packName, int versionCode) {
                packageName = packName;
                this.versionCode = versionCode;
            }
        }
    }

}
