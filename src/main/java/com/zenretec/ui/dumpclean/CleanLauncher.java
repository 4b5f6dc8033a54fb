/*
 * Starts a junk scan only after a storage-permission check, choosing the deep-clean task when
 * CleanConfig asks for it and otherwise the foreground scan, which also records its start time and
 * clears the reminder alert state.
 */
package com.zenretec.ui.dumpclean;

import androidx.fragment.app.FragmentActivity;

import com.melrevik.libclean.core.ScanTaskManager;
import com.app.core.CleanReminderScheduler;
import com.zenretec.os.init.InitStatistics;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.util.CleanConfig;

public class CleanLauncher {

    /**
     * 启动垃圾清理
     */
    public static void startClean(FragmentActivity activity) {
        if (!PermissionManager.hasStoragePermissions(activity)) {
            return;
        }

        // Only the foreground path through runCleanNow stamps scanStart and clears the alert
        // state.
        if (CleanConfig.isHomeNeedDisplayDeepClean()) {
            ScanTaskManager.startTask(ScanTaskManager.TYPE_TASK_DEEP_CLEAN);
        } else {
            runCleanNow();
        }
    }

    /**
     * 现在执行清理
     */
    public static void runCleanNow() {
        ScanTaskManager.startTask(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND);
        InitStatistics.getInstance().scanStart = System.currentTimeMillis();
        CleanReminderScheduler.clearAlertState();
    }
}
