/*
 * Configures a shared scan container before scanning by pushing values into it through named
 * operationMethod calls. In order, it sends a relative scan path, a database handle, the installed
 * apps, an optional key string, the internal and external storage paths, and finally the
 * trust-mode items read from the filter store. It runs as one step of a scan task and does nothing
 * when no container was given.
 */
package com.app.core;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.melrevik.libclean.CleanFilterDao;
import com.melrevik.libclean.CleanItem;
import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.db.ClearDbManager;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.AppInfo2;

import java.util.Collection;
import java.util.List;

/**
 * 扫描任务，用于准备数据
 */

public class DataScanTask extends ScanTaskRunnable {

    /**
     * Receives every operationMethod call; when null, execute returns before touching any data
     * source.
     */
    private final CleanScanBase<?, ?> dataContainer;

    public DataScanTask(@NonNull AbstractScanTask<?> scanTask,
                        int stepId, CleanScanBase<?, ?> dataContainer) {
        super(scanTask, stepId);
        this.dataContainer = dataContainer;
    }

    @Override
    public void execute() {
        if (dataContainer == null) {
            return;
        }

        dataContainer.operationMethod("setScanPath","android/data/data");

        // Every app held by the data center's map is passed, with no filtering done here.
        Collection<InstalledApp> userApps = AppDataCenter.getInstance().getAllApps().values();
        // A new ClearDbManager supplies the handle, which is passed on and not closed by this
        // method.
        SQLiteDatabase db = new ClearDbManager().getDatabase();

        dataContainer.operationMethod("setDb",db);
        dataContainer.operationMethod("setUserApps",userApps);
        byte[] resultBytes = SecurityAppInfo.getSolidKey(AppInfo2.getContext());
        // The key is sent only when bytes come back, and it is decoded with the platform default
        // charset.
        if(resultBytes!=null){
            dataContainer.operationMethod("setSolidKey",new String(resultBytes));
        }
        // 手机扫描路径
        dataContainer.operationMethod("setSdPath",FileUtils.getExternalStoragePathOrNull());
        // 外置扫描路径
        dataContainer.operationMethod("setOutSdPath",FileUtils.getPrimaryStoragePath());
        List<CleanItem> items = new CleanFilterDao(AppInfo2.getContext()).getAllItems();
        dataContainer.operationMethod("setTrustMode",items);
    }
}
