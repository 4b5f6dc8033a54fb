/*
 * Finds files left behind by apps that are no longer installed. It reads residue_table and groups
 * consecutive rows of one package id into a JunkChildResidual, then posts each finished group on
 * the owning scan task as a ResidualPathScanTask. The database handle comes from the data
 * container; if it is missing or closed, ClearDbManager opens one and it is stored back first. A
 * package is skipped with all of its rows if its app name or package name is empty, if it is still
 * installed, or if it is on the trust list.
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
import com.melrevik.libclean.mode.JunkChildResidual;
import com.melrevik.libclean.scan.ScanHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResidueJunkScanTask extends ScanTaskRunnable {
    private final AbstractDataFactory<?, ?> dataContainer;
    /**
     * Trust list taken from the container on each run. The cast fails only for a non-null object
     * that is not a List, which the empty catch swallows.
     */
    private List<CleanItem> trustList;

    public ResidueJunkScanTask(@NonNull AbstractScanTask<?> scanTask, int taskType, AbstractDataFactory<?, ?> dataContainer) {
        super(scanTask, taskType);
        this.dataContainer = dataContainer;
    }

    @Override
    public void execute() {
        if (this.dataContainer == null) {
            return;
        }
        // 初始化数据库
        Object db = dataContainer.operationMethod("getDb");
        // A missing or closed handle is replaced and stored through "setDb". The container is then
        // read again, so the stored value decides whether the scan goes on.
        if (db == null || db instanceof SQLiteDatabase && !((SQLiteDatabase) db).isOpen()) {
            db = new ClearDbManager().getDatabase();
            dataContainer.operationMethod("setDb", db);
        }
        db = dataContainer.operationMethod("getDb");
        if (!(db instanceof SQLiteDatabase) || !((SQLiteDatabase) db).isOpen()) {
            return;
        }
        SQLiteDatabase database = (SQLiteDatabase) db;
        Cursor cursor = null;
        try {
            // Descending order keeps all rows of one package id together, and the grouping below
            // depends on that: a group is treated as complete as soon as a different id appears.
            cursor = database.rawQuery("select * from residue_table order by pck_name_id desc", null);
            HashMap<String, JunkChildResidual> junkChildMap = new HashMap<>();
            // Id of the package most recently rejected, so its remaining rows are skipped without
            // decrypting or checking them again.
            int index = -1;
            JunkChildResidual junkChild = null;
            Object trustList = dataContainer.operationMethod("getTrustMode");
            try {
                this.trustList = (List<CleanItem>) trustList;
            } catch (Throwable ignore) {
            }
            while (cursor != null && cursor.moveToNext()) {
                // Stopping ends the loop early, but the group still open is posted after it.
                if (scanTask != null && scanTask.stopped) {
                    break;
                }
                int pckNameId = cursor.getInt(cursor.getColumnIndex("pck_name_id"));
                if (pckNameId == index) {
                    continue;
                }
                // The first accepted package opens the first group with this row's path.
                if (junkChild == null) {
                    String appName = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("app_name")));
                    String pckName = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("package")));
                    if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(pckName)
                            || ScanHelper.isPackageInstalled(pckName)
                            || ScanHelper.isInTrustList(pckName, this.trustList)) {
                        index = pckNameId;
                        continue;
                    }
                    junkChild = createResidual(pckNameId, appName, pckName);
                    String filePath = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_file_path")));
                    junkChild.paths.add(filePath);
                } else if (junkChild.packageId == pckNameId) {
                    String filePath = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_file_path")));
                    if (junkChild.paths == null) {
                        junkChild.paths = new ArrayList<>();
                    }
                    junkChild.paths.add(filePath);
                } else {
                    // A different id: if this package is rejected, the open group stays open and
                    // is posted later; if accepted, the open group is posted before a new one
                    // starts.
                    String appName = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("app_name")));
                    String pckName = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("package")));
                    if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(pckName)
                            || ScanHelper.isPackageInstalled(pckName)
                            || ScanHelper.isInTrustList(pckName, this.trustList)) {
                        index = pckNameId;
                        continue;
                    }

                    if (this.scanTask != null) {
                        this.scanTask.postRunnable(new ResidualPathScanTask(scanTask, taskType, junkChild,
                                dataContainer));
                    }
                    junkChild = createResidual(pckNameId, appName, pckName);
                    String filePath = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_file_path")));
                    junkChild.paths.add(filePath);
                }
            }
            // The last group never meets a following id, so it is posted here.
            if (junkChild != null) {
                if (this.scanTask != null) {
                    this.scanTask.postRunnable(new ResidualPathScanTask(scanTask, taskType, junkChild, dataContainer));
                }
            }
        } catch (Throwable ignored) {
        } finally {
            // Closing in finally releases the cursor after a stop or a swallowed exception as
            // well.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * New groups start selected with an empty path list, ready for the row that created them.
     */
    private JunkChildResidual createResidual(int packageId, String name, String pkgName) {
        JunkChildResidual junkChild = new JunkChildResidual();
        junkChild.packageId = packageId;
        junkChild.paths = new ArrayList<>();
        junkChild.select = 1;
        junkChild.name = name;
        junkChild.packageName = pkgName;
        return junkChild;
    }

}
