/*
 * Reports memory that a clean could free, in one of two ways chosen once in the constructor from
 * the API level. On Android M and later it puts one entry whose size is half of the device's used
 * memory. On older versions it walks the running processes and sums each process's private dirty
 * memory by uid into per-app entries. Both paths do nothing until the configured number of minutes
 * has passed since the last RAM clean recorded in CleanRamPrefs. junkChildren is this task's own
 * list of entries, and only the legacy path fills it, so processes that share a uid merge into one
 * entry.
 */
package com.app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.utils.CleanRamPrefs;
import com.zenretec.util.MemoryMonitor;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.AppInfo2;

import java.util.ArrayList;
import java.util.List;

public class RunningRamScanTask extends ScanTaskRunnable {

    private final List<JunkChild> junkChildren;

    public static final String RUNNING_CACHE_LABEL = "运行缓存";
    /**
     * The fraction of used memory that is reported as the running-cache size on M and later.
     */
    private static final float USED_MEMORY_RATIO = 0.5F;
    /**
     * True below API 23, which sends execute to the per-process scan instead of the whole-device
     * estimate.
     */
    public boolean isLegacySdk = false;

    private final AbstractDataFactory<?, ?> dataContainer;

    public RunningRamScanTask(@NonNull AbstractScanTask<?> scanTask, int taskType, AbstractDataFactory<?, ?> scanDataContainer) {
        super(scanTask, taskType);
        isLegacySdk = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        dataContainer = scanDataContainer;
        junkChildren = new ArrayList<>();
    }

    @Nullable
    private InstalledAppAndRAM findInstalledAppByUid(int uid) {
        for (InstalledApp app : AppDataCenter.getInstance().getUpdatedApps().values()) {
            if (app.uid == uid) {
                InstalledAppAndRAM scanApp = new InstalledAppAndRAM(app);
                scanApp.select = 1;
                scanApp.name = app.appName;
                return scanApp;
            }
        }
        return null;
    }

    @Nullable
    private InstalledAppAndRAM findJunkChildByUid(int uid) {

        final List<JunkChild> container = junkChildren;
        if (container == null) {
            return null;
        }

        // Returns the first app entry already collected for this uid; children that are not
        // InstalledAppAndRAM are skipped.
        for (JunkChild child : container) {
            if (child instanceof InstalledAppAndRAM) {
                final InstalledAppAndRAM ig = (InstalledAppAndRAM) child;
                if (ig.getApp().uid == uid) {
                    return ig;
                }
            }
        }

        return null;
    }

    private void scanRunningProcesses() {
        final ActivityManager am = (ActivityManager) AppInfo2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }

        final List<ActivityManager.RunningAppProcessInfo> processes = getRunningProcesses(am);
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            final int pid = info.pid;
            final int uid = info.uid;
            // A one-element pid array yields one MemoryInfo, whose private dirty total is in
            // kilobytes. For example, 2048 KB becomes 2,097,152 bytes.
            final Debug.MemoryInfo[] allocSize = am.getProcessMemoryInfo(new int[]{pid});
            final InstalledAppAndRAM ig4 = findJunkChildByUid(uid);
            final long bytes = allocSize[0].getTotalPrivateDirty() * 1024L;
            // The first process seen for a uid creates an entry, but only if the uid belongs to an
            // installed app and uses more than zero bytes. Later processes of the same uid add
            // their bytes to that entry and report the process name and the added bytes through
            // operationMethod instead of a new put.
            if (ig4 == null) {
                final InstalledAppAndRAM ig = findInstalledAppByUid(uid);
                if (ig != null && bytes > 0) {
                    ig.size = bytes;
                    junkChildren.add(ig);
                    if (dataContainer != null) {
                        dataContainer.put(ig, taskType);
                    }
                }
            } else {
                if (dataContainer != null) {
                    dataContainer.operationMethod("setScanPath", info.processName);
                }
                ig4.size += bytes;
                if (dataContainer != null) {
                    dataContainer.operationMethod("ramSizeIn", bytes);
                }
            }
        }
    }

    private List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(ActivityManager am) {
        if (am == null) {
            return null;
        }
        return am.getRunningAppProcesses();
    }

    @Override
    public void execute() {

        final long curTime = System.currentTimeMillis();
        // The absolute value keeps the gap positive even if the clock was moved back past the last
        // clean time.
        final long delta = Math.abs(curTime - CleanRamPrefs.getLastCleanRamTime());
        // For example, an interval of 30 minutes gives 1,800,000 ms, and any run sooner than that
        // returns without reporting anything.
        final long thresholdMS = CleanRamPrefs.getCleanRamIntervalMinutes() * 60L * 1000;
        if (delta < thresholdMS) {//距上次清理超过设定间隔才展示运行缓存
            return;
        }

        if (!isLegacySdk) {
            final ActivityManager activityManager = (ActivityManager) AppInfo2.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return;
            }

            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            final long available = memoryInfo.availMem;
            // Used memory is the monitor's total minus availMem, halved. For example, a 4 GB total
            // with 1 GB available gives 1.5 GB. The result can be negative when the total is below
            // availMem, so the next line clamps it to 0.
            final long availableSize = (long) ((MemoryMonitor.getInstance().getTotalMemory() - available) * USED_MEMORY_RATIO);
            final long realAvailableSize = availableSize < 0 ? 0 : availableSize;
            // This entry stands for the whole device rather than one process, so it only needs a
            // default-constructed app object.
            final InstalledApp app = new InstalledApp();

            final InstalledAppAndRAM scanApp = new InstalledAppAndRAM();
            scanApp.select = 1;
            scanApp.size = realAvailableSize;
            scanApp.setApp(app);
            // Only this single entry is put on this path, and junkChildren stays empty.
            if (dataContainer != null) {

                dataContainer.put(scanApp, taskType);
            }

        } else {
            scanRunningProcesses();
        }
    }


}
