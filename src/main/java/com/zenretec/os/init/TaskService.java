/*
 * An Android service that handles app-uninstalled intents off the main thread. onStartCommand
 * records each start id in pendingStartIds and runs handleUninstall on a background thread. The
 * finish callback removes the id on the main thread and stops the service once no ids remain. With
 * storage permission, handleUninstall loads the residue files and app name for the package from
 * the cleaning database, then launches ClearUnInstallDialog on the main thread; otherwise it only
 * removes the app from AppDataCenter. appName and residueFiles are shared between threads and
 * guarded by the service's monitor.
 */
package com.zenretec.os.init;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.db.ClearDbManager;
import com.melrevik.libclean.utils.AppInfoUtils;
import com.app.core.ThreadUtils;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.util.IoUtils;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.interfaces.TaskFinishListener;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.dumpclean.ClearUnInstallDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 用于异步处理action中比较耗时的代码逻辑的service
 */
public class TaskService extends Service {

    private static final String TAG = "ActionService";
    /**
     * This set is only changed on the main thread: ids are added from onStartCommand and removed
     * inside the executeOnMain runnable. That keeps additions and removals in order without a
     * lock.
     */
    private HashSet<Integer> pendingStartIds = new HashSet<>();

    /**
     * 以弱引用持有service的任务完成回调
     */
    private static class TaskFinishCallback implements TaskFinishListener {

        /**
         * A weak reference lets the service be collected while a background task is still running.
         * If it has been cleared, the callback does nothing.
         */
        private WeakReference<TaskService> serviceRef;
        private int startId;

        public TaskFinishCallback(final TaskService service, final int startId) {
            serviceRef = new WeakReference<TaskService>(service);
            this.startId = startId;
        }

        private void onTaskDone(final int sartId) {
            // Removal and stopping run on the main thread, the same thread that adds ids in
            // onStartCommand.
            ThreadUtils.executeOnMain(new Runnable() {
                @Override
                public void run() {
                    if (serviceRef == null) {
                        return;
                    }
                    final TaskService service = serviceRef.get();
                    if (service != null && service.pendingStartIds != null) {
                        Integer startId = Integer.valueOf(sartId);
                        // The contains check makes repeated onFinish calls harmless: only the
                        // first one removes the id and may stop the service.
                        if (service.pendingStartIds.contains(startId)) {
                            service.pendingStartIds.remove(startId);
                            // stopSelf(startId) only stops the service when this id is the latest
                            // one received, so a newer start request keeps it running.
                            service.stopIfIdle(sartId);
                        }
                    }

                }
            });

        }

        @Override
        public void onFinish() {
            onTaskDone(startId);
        }
    }

    /**
     * 创建一个任务完成的回调
     *
     * @param startId 启动id
     * @return 任务完成回调
     */
    private TaskFinishListener createFinishListener(final int startId) {
        // The id is added before the background task is submitted, so it is pending before
        // onFinish can try to remove it.
        pendingStartIds.add(Integer.valueOf(startId));
        return new TaskFinishCallback(this, startId);
    }

    private void stopIfIdle(int startId) {
        // Example: starts 1 and 2 are pending, and task 1 finishes, leaving {2}, so the service
        // stays. Task 2 then finishes, the set is empty, and stopSelf(2) runs. Callers passing -1
        // get the no-argument stopSelf behaviour, which ignores start ids.
        if (pendingStartIds.isEmpty()) {
            // 没有待完成的任务时停止服务
            super.stopSelf(startId);
        }
    }

    public static final String ACTION_MARKET_ACTON = "market.acton.a";
    public static final String ACTION_SET_PACKAGES_MD5 = "market.action.set_packages_md5";
    public static final String ACTION_APP_UNINSTALLED = "action_app_uninstalled";

    private String appName;
    private ArrayList<String> residueFiles;

    /**
     * 加载一个卸载应用的残留信息
     *
     * @param packageName 卸载应用的包名
     */
    private void loadResidueInfo(final String packageName) {
        // These early returns leave appName and residueFiles as the caller set them;
        // handleUninstall resets them just before the call.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }

        SQLiteDatabase database = new ClearDbManager().getDatabase();
        if (database == null) {
            return;
        }

        appName = "";
        residueFiles = new ArrayList<String>();
        Cursor cursor = null;
        try {
            if (packageName != null) {
                // The query matches the package column against the encrypted, trimmed package
                // name, not the plain one.
                byte[] solidKey = SecurityAppInfo.getSolidKey(this);
                String keyStr = AppInfoUtils.encrypt(packageName, solidKey == null ? "" : new String(solidKey));
                if (keyStr != null) {
                    keyStr = keyStr.trim();
                }
                cursor = database.rawQuery("select * from residue_table where package = ?", new String[] { keyStr == null ? "" : keyStr });
                // Each row gives a path relative to the external storage root, and only paths that
                // exist are kept. appName is overwritten on every row, so the last row wins.
                while (cursor.moveToNext()) {
                    appName = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("app_name")));
                    String filePath = ClearDbManager.decrypt(cursor.getString(cursor.getColumnIndex("encrypted_file_path")));
                    String fullPath = Environment.getExternalStorageDirectory()
                            + filePath;
                    File file = new File(fullPath);
                    if (file.exists()) {
                        residueFiles.add(fullPath);
                    }
                }
                // If the database gave no name, the installed-app record in AppDataCenter supplies
                // one when it has it.
                if (TextUtils.isEmpty(appName)) {
                    InstalledApp app = AppDataCenter.getInstance()
                            .getInstalledApp(
                                    packageName);
                    if (app != null && !TextUtils.isEmpty(app.appName)) {
                        appName = app.appName;
                    }
                }
            }
        } catch (Throwable throwable) {
            // ignore exception
        }
        // Runs after both normal and failed lookups. The cursor is still null if the failure came
        // before the query.
        IoUtils.closeQuietly(cursor, database);
    }

    /**
     * 应用卸载的回调
     * 
     * @param packageName 卸载应用的包名
     * @param isUpdate 是否为覆盖安装
     */
    private void onPackageRemoved(final String packageName, final boolean isUpdate) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // 异步线程开始运行
        ThreadUtils.execute(() -> {
            handleUninstall(packageName, isUpdate);
        });
    }

    private void handleUninstall(final String packageName, final boolean isUpdate) {
        // 判断是否已经获取存储权限 若获取则执行扫描残留文件，残留检测完成后，弹出框，若无权限，直接从数据中心移除卸载App
        boolean flag = PermissionManager.hasStoragePermissions(ActivityTracker.getContext());
        if (flag) {
            final String name;
            final ArrayList<String> files;
            // The lock makes reset, load and copy one step, so a concurrent uninstall cannot mix
            // its results into this one. Locals are used because the fields can change before the
            // main-thread runnable runs.
            synchronized (TaskService.this) {
                appName = "";
                residueFiles = null;
                loadResidueInfo(packageName);
                name = appName;
                files = residueFiles;
            }

            // 告诉主线程弹框
            ThreadUtils.executeOnMain(() -> {
                // The dialog is launched on the main thread with the appName and residueFiles
                // that loadResidueInfo filled for this package.
                synchronized (TaskService.this) {
                    // The captured values are put back into the fields because showUninstallDialog
                    // reads the fields, then clears them, all under the same lock.
                    appName = name;
                    residueFiles = files;
                    showUninstallDialog(packageName, isUpdate);
                }
            });

        } else {
            // When the package is being replaced, it stays in AppDataCenter.
            if (!isUpdate) {
                AppDataCenter.getInstance().removeApp(packageName);
            }
            synchronized (TaskService.this) {
                appName = "";
                residueFiles = null;
            }
        }
    }

    private void showUninstallDialog(final String packageName, final boolean isUpdate) {
        ClearUnInstallDialog.launch(TaskService.this, appName, packageName,
                residueFiles);
        if (!isUpdate) {
            AppDataCenter.getInstance().removeApp(packageName);
        }
        // The fields are cleared after the launch; the dialog received the list reference at
        // launch time.
        appName = "";
        residueFiles = null;
    }

    /*
     * onStartCommand运行在主线程
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // A null intent or an unrecognized action schedules no work. stopIfIdle(-1) then stops the
        // service only if no uninstall task is still pending.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_SET_PACKAGES_MD5.equals(action)) {
                // 暂不处理
            } else if (ACTION_APP_UNINSTALLED.equals(action)) {
                String packageName = intent.getStringExtra("packageName");
                boolean replacing = intent.getBooleanExtra("extra_replacing",
                        false);
                // The listener is created on the main thread before the task starts, so the id is
                // registered before it can finish.
                final TaskFinishListener listener = createFinishListener(startId);
                ThreadUtils.execute(() -> {
                    try {
                        if (!TextUtils.isEmpty(packageName)) {
                            handleUninstall(packageName, replacing);
                        }
                    } finally {
                        // finally makes sure the id is released even when the package name is
                        // empty or handleUninstall throws.
                        listener.onFinish();
                    }
                });
            } else {
                // 这里可能是Action为空
                stopIfIdle(-1);
            }
        } else {
            stopIfIdle(-1);
        }

        // 被系统杀死后不自动重建
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        // The service is only started, never bound, so null is returned.
        return null;
    }

}
