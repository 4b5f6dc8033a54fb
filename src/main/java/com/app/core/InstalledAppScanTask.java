/*
 * Fans out per-app junk scans from the installed-app list held in the shared data container. The
 * container is driven by operation names ("getUserApps", "getDb", "setDb", "getTrustMode"), so the
 * database handle and lists it returns are shared with sibling tasks. execute makes sure an open
 * database is stored, then posts one runnable on the owning scan task for each app not on the
 * trust list. When the database is usable, it then calls queryPackageTable, which posts an
 * SdJunkScanTask for each decrypted package row. Runnables are only posted here; none of them is
 * awaited.
 */
package com.app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.CleanItem;
import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.scan.ScanHelper;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledAppScanTask extends ScanTaskRunnable {

    /**
     * The shared container passed in by the owning task; every lookup and the database handle go
     * through it.
     */
    private AbstractDataFactory<?, ?> dataContainer;
    private Collection<InstalledApp> installedApps;
    /**
     * Set only in execute and reused by queryPackageTable, so that method sees the trust list from
     * the last execute run.
     */
    private List<CleanItem> trustModeList;

    /**
     * The type value becomes taskType and is handed unchanged to every runnable this task posts,
     * so child scans report under the same progress key.
     */
    public InstalledAppScanTask(@NonNull AbstractScanTask<?> scanTask, int type,
                                AbstractDataFactory<?, ?> dataContainer) {
        super(scanTask, type);
        this.dataContainer = dataContainer;
    }

    @Override
    public void execute() {
        // Without a container there is nothing to read, so no runnable is posted.
        if (dataContainer == null) return;

        //获取安装应用列表
        Object containerValue = dataContainer.operationMethod("getUserApps");
        // The cast only checks that the value is a Collection; any other type throws and is
        // swallowed, leaving installedApps as it was. Element types are not checked here.
        try {
            this.installedApps = (Collection<InstalledApp>) containerValue;
        } catch (Throwable throwable) {
        }
        // An empty or missing app list returns before the database step, so queryPackageTable is
        // skipped as well.
        if (this.installedApps == null || this.installedApps.size() == 0) {
            return;
        }
        //获取数据库连接
        containerValue = dataContainer.operationMethod("getDb");
        // && binds tighter than ||, so this reopens only when the value is null or is a closed
        // SQLiteDatabase. A non-null value of another type is left in place, and the next check
        // then skips the scan.
        if (containerValue == null || containerValue instanceof SQLiteDatabase && !((SQLiteDatabase) containerValue).isOpen()) {//open db
            SQLiteDatabase db = new ClearDbManager().getDatabase();
            dataContainer.operationMethod("setDb", db);
        }

        // Read back from the container rather than using the local handle, so the scan runs only
        // on what the container actually holds and that value is open.
        containerValue = dataContainer.operationMethod("getDb");
        if (containerValue instanceof SQLiteDatabase && ((SQLiteDatabase) containerValue).isOpen()) {
            containerValue = dataContainer.operationMethod("getTrustMode");
            // Same as above: a value that is not a List is swallowed, and the trust list keeps its
            // previous value.
            try {
                this.trustModeList = (List<CleanItem>) containerValue;
            } catch (Throwable throwable) {
            }
            for (InstalledApp appInfo : installedApps) {
                if (appInfo == null) {
                    continue;
                }
                if (ScanHelper.isInTrustList(appInfo.packageName, trustModeList)) {
                    continue;
                }
                // These two package names get an AppCacheScanner. Every other app gets an
                // SdJunkScanTask.
                if ("com.tencent.mobileqq".equals(appInfo.packageName) ||
                        "com.tencent.mm".equals(appInfo.packageName)) {
                    if (scanTask != null)
                        scanTask.postRunnable(new AppCacheScanner(scanTask, taskType, appInfo.packageName,
                                appInfo.appName, dataContainer));
                } else {
                    //sd卡垃圾扫描
                    if (scanTask != null)
                        scanTask.postRunnable(new SdJunkScanTask(scanTask, taskType, appInfo.packageName,
                                appInfo.appName, dataContainer));
                }
            }
            // Runs after the installed-app runnables are posted, not after they finish.
            queryPackageTable();
        }
    }

    /**
     * Repeats the open-database check so it can also run on its own. It posts an SdJunkScanTask
     * for each type-1 row whose decrypted name and package are both non-empty and not trusted.
     */
    protected void queryPackageTable() {
        if (dataContainer == null) {
            return;
        }
        Object storedDb = dataContainer.operationMethod("getDb");
        if (storedDb == null || storedDb instanceof SQLiteDatabase && !((SQLiteDatabase) storedDb).isOpen()) {
            //open db
            SQLiteDatabase db = new ClearDbManager().getDatabase();
            dataContainer.operationMethod("setDb", db);
        }
        storedDb = dataContainer.operationMethod("getDb");
        // Still no open database after the reopen attempt, so nothing is queried.
        if (!(storedDb instanceof SQLiteDatabase) || !((SQLiteDatabase) storedDb).isOpen()) {
            return;
        }
        SQLiteDatabase db = (SQLiteDatabase) storedDb;
        String sql = "select * from package_table where type=1";
        Cursor cursor = db.rawQuery(sql, null);
        Map<String, String> apkNames = new HashMap<>();
        try {
            // Any exception inside the loop ends it silently through the catch below. Runnables
            // already posted for earlier rows stay posted.
            while (cursor != null && cursor.moveToNext()) {
                String encryptedName = cursor.getString(cursor.getColumnIndex("encrypted_app_name"));
                String appName = ClearDbManager.decrypt(encryptedName);
                String encryptedPck = cursor.getString(cursor.getColumnIndex("encrypted_pck_name"));
                final String packageName = ClearDbManager.decrypt(encryptedPck);
                // A row whose decrypted app name or package name is empty is skipped.
                if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(packageName)) {
                    continue;
                }
                if (ScanHelper.isInTrustList(packageName, trustModeList)) {
                    continue;
                }
                if (this.scanTask != null) {
                    this.scanTask.postRunnable(new SdJunkScanTask(this.scanTask, this.taskType, packageName,
                            appName, dataContainer));
                }
            }
        } catch (Throwable throwable) {
        } finally {
            // Closing is wrapped in its own try, so a failure on close cannot escape the method.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable throwable) {
            }
        }
    }
}
