/*
 * Ends background processes of user-installed apps and reports how many were ended and an estimate
 * of memory freed. Each kill pass resets killedCount and freedSize, walks the running processes,
 * skips system apps, this app and packages in the filter lists, reads a process's private dirty
 * memory and then calls killBackgroundProcesses. killProcessesAndReport and killAllAndReport run a
 * pass on a worker thread, then send MSG_CLEAN_DONE with the totals to a Handler. The counters are
 * plain fields written by the worker thread; getters show the last pass. Memory figures come from
 * ActivityManager, /proc/meminfo and MemoryMonitor.
 */
package com.zenretec.ui.shortcut;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.core.AppLog;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.IoUtils;
import com.zenretec.os.process.ProcessManager;
import com.zenretec.util.MemoryMonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TaskInfoProvider {

    /**
     * The what value sent by both report methods once a kill pass has finished.
     */
    public static final int MSG_CLEAN_DONE = 0x03;
    private static final String TAG = "TaskInfoProvider";
    private String[] filterPackages;
    private Context context = null;
    private PackageManager packageManager = null;
    private ActivityManager activityManager = null;
    /**
     * Reset at the start of each pass; freedSize is in bytes, summed from private dirty memory
     * measured just before each kill.
     */
    private int killedCount = 0;
    private long freedSize = 0;


    /**
     * Keeps the application context, while the package and activity managers come from the context
     * that was passed in.
     */
    public TaskInfoProvider(Context context) {
        this.context = context.getApplicationContext();
        this.filterPackages = context.getResources().getStringArray(R.array.filter_packnames);
        packageManager = context.getPackageManager();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Rebuilds the check list on every call from ActivityStackUtil's two lists plus the resource
     * array, then scans it for an exact, case-sensitive match.
     */
    private boolean isFiltered(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        List<String> checkList = ActivityStackUtil.getFilterPackages();
        checkList.addAll(ActivityStackUtil.getExtraFilterPackages());
        checkList.addAll(Arrays.asList(filterPackages));
        for (String pkg : checkList) {
            if (pkg.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses ProcessManager's process list instead of ActivityManager's; this is the path
     * killBackgroundProcesses takes on SDK 21 and above.
     */
    private void killRunningProcesses() {
        List<ProcessManager.ProcessInfo> list = ProcessManager.getAppProcesses();
        // Returning here skips the reset below, so getKilledCount and getFreedSize keep the
        // previous pass's values.
        if (list.isEmpty()) {
            return;
        }
        String selfPkg = context.getPackageName();
        killedCount = 0;
        freedSize = 0;
        for (ProcessManager.ProcessInfo pInfo : list) {
            String pkg = pInfo.getPackageName();
            if (TextUtils.isEmpty(pkg)) {
                continue;
            }
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(pkg, 0);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo == null) {
                    continue;
                }
                if (!isUserApp(applicationInfo)) {
                    continue;
                }
                if (pkg.equals(selfPkg)) {
                    continue;
                }
                if (isFiltered(pkg)) {
                    continue;
                }
                android.os.Debug.MemoryInfo[] mi = activityManager.getProcessMemoryInfo(new int[]{pInfo.pid});
                // getTotalPrivateDirty is in kilobytes; for example 20480 becomes 20,971,520
                // bytes.
                long privateDirtyBytes = mi[0].getTotalPrivateDirty() * 1024;

                // Memory is read before the kill because the pid may be gone afterwards.
                activityManager.killBackgroundProcesses(pkg);

                killedCount += 1;
                freedSize += privateDirtyBytes;
            } catch (Exception ex) {
                // A package lookup failure, for example a process name that is not an installed
                // package, is logged and the loop moves on.
                AppLog.errorStackTrace(TAG, ex);
            }
        }
    }

    /**
     * Reads only the first line of /proc/meminfo, cuts it from "MemTotal:" and strips every
     * non-digit, so "MemTotal:  3886080 kB" parses to 3886080 in the kB unit the file uses. It
     * returns 0 if reading fails.
     */
    @SuppressLint("RESOURCE_LEAK")
    public long getTotalMemory() {
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        long totalMemory = 0;
        try {
            fileReader = new FileReader("/proc/meminfo");
            if (fileReader != null) {
                bufferedReader = new BufferedReader(fileReader, 2048);
                if (bufferedReader != null) {
                    String content = bufferedReader.readLine();
                    if (!TextUtils.isEmpty(content)) {
                        content = content.substring(content.indexOf("MemTotal:"));
                        content = content.replaceAll("\\D+", "");
                        totalMemory = Integer.parseInt(content);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bufferedReader, fileReader);
        }

        return totalMemory;
    }

    /**
     * Updated system apps count as user apps: flag 0x80 set gives true, FLAG_SYSTEM without it
     * gives false, and neither flag gives true.
     */
    public boolean isUserApp(ApplicationInfo info) {
        if (info == null) {
            return false;
        }
        final int FLAG_UPDATED_SYSTEM_APP = 0x00000080;
        boolean isSysApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        boolean isSysUpd = (info.flags & FLAG_UPDATED_SYSTEM_APP) != 0;
        if (isSysUpd) {
            return true;
        } else {
            return !isSysApp;
        }
    }

    /**
     * Uses binary units and the "#.00" pattern: 1536 gives "1.50KB", 512 gives "512.00B", and 0
     * gives ".00B" because the integer digit is optional.
     */
    public String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public int getKilledCount() {
        return killedCount;
    }

    /**
     * Returns available memory in bytes from ActivityManager.MemoryInfo, or 0 for a null context.
     */
    public long getAvailMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public long getFreedSize() {
        return freedSize;
    }

    /**
     * A null context gives an empty list, but the ActivityManager result is returned as is and may
     * be null, which getKillablePackages checks.
     */
    public List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        if (context == null) {
            return Collections.emptyList();
        }
        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);

        return am.getRunningAppProcesses();
    }

    public int getMemoryUsagePercent() {
        return MemoryMonitor.getInstance().getMemoryUsagePercent(context);
    }

    public String getMemoryUsageText() {
        return getMemoryUsagePercent() + "%";
    }

    /**
     * Same pass as the legacy branch of killBackgroundProcesses, except that uninstalPkg is also
     * spared and exceptions are ignored without logging. processName is used as the package name,
     * so a name that is not a package fails getPackageInfo and is skipped by the catch.
     */
    public void killProcesses(String uninstalPkg) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfos == null) {
            return;
        }
        String currentPackage = context.getPackageName();
        killedCount = 0;
        freedSize = 0;
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfos) {
            if (runningAppProcessInfo == null
                    || runningAppProcessInfo.processName == null
                    || runningAppProcessInfo.processName.length() <= 0) {
                continue;
            }
            try {
                String pkg = runningAppProcessInfo.processName;
                int pid = runningAppProcessInfo.pid;
                PackageInfo packageInfo = packageManager.getPackageInfo(pkg, 0);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo == null) {
                    continue;
                }
                if (!isUserApp(applicationInfo)) {
                    continue;
                }
                // 不干掉自己
                if (pkg.equals(currentPackage)) {
                    continue;
                }
                // 移除指定的包
                if (pkg.equals(uninstalPkg)) {
                    continue;
                }
                if (isFiltered(pkg)) {
                    continue;
                }
                android.os.Debug.MemoryInfo[] mi = activityManager.getProcessMemoryInfo(new int[]{pid});
                // Kilobytes converted to bytes before the kill, as in the other passes.
                long beforeClean = mi[0].getTotalPrivateDirty() * 1024;
                activityManager.killBackgroundProcesses(pkg);

                // 加1
                killedCount += 1;
                freedSize += beforeClean;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * SDK level 21 and above delegate to killRunningProcesses; older levels walk ActivityManager's
     * running-process list by process name.
     */
    public void killBackgroundProcesses() {
        int VERSION_CODES_L = 21;
        if (Build.VERSION.SDK_INT >= VERSION_CODES_L) {
            killRunningProcesses();
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfos == null) {
            return;
        }
        String currentPackage = context.getPackageName();
        killedCount = 0;
        freedSize = 0;
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfos) {
            if (runningAppProcessInfo == null
                    || runningAppProcessInfo.processName == null
                    || runningAppProcessInfo.processName.length() <= 0) {
                continue;
            }
            try {
                String pkg = runningAppProcessInfo.processName;
                int pid = runningAppProcessInfo.pid;
                PackageInfo packageInfo = packageManager.getPackageInfo(pkg, 0);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo == null) {
                    continue;
                }
                if (!isUserApp(applicationInfo)) {
                    continue;
                }
                // 不干掉自己
                if (pkg.equals(currentPackage)) {
                    continue;
                }
                if (isFiltered(pkg)) {
                    continue;
                }
                android.os.Debug.MemoryInfo[] mi = activityManager.getProcessMemoryInfo(new int[]{pid});
                long beforeClean = mi[0].getTotalPrivateDirty() * 1024;
                activityManager.killBackgroundProcesses(pkg);

                // 加1
                killedCount += 1;
                freedSize += beforeClean;
            } catch (Exception ex) {
                AppLog.errorStackTrace(TAG, ex);
            }
        }
    }

    /**
     * Kills nothing; it lists the packages a pass would target. killedCount counts packages, while
     * freedSize adds a process's memory once if any of its packages qualify, so one process with
     * two eligible packages adds 2 to the count but its memory only once. A package shared by
     * several processes is listed once per process.
     */
    public List<String> getKillablePackages() {
        List<String> killedPackages = new ArrayList<>();

        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList =
                getRunningProcesses(context);
        if (runningAppProcessInfoList == null) {
            return killedPackages;
        }
        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        killedCount = 0;
        freedSize = 0;
        String curPkg = context.getPackageName();

        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfoList) {
            try {
                int pid = runningAppProcessInfo.pid;
                String[] pkgs = runningAppProcessInfo.pkgList;

                boolean hasKilled = false;

                // The catch sits outside this loop, so one unknown package stops the check of the
                // remaining packages in the same process.
                for (String pkg : pkgs) {
                    PackageInfo packageInfo = pm.getPackageInfo(
                            pkg, 0);
                    ApplicationInfo appInfo = packageInfo.applicationInfo;

                    // 非用户应用不杀
                    if (appInfo == null) {
                        continue;
                    }
                    if (!isUserApp(appInfo)) {
                        continue;
                    }
                    // 不干掉自己
                    if (pkg.equals(curPkg)) {
                        continue;
                    }
                    if (isFiltered(pkg)) {
                        continue;
                    }

                    hasKilled = true;
                    killedCount += 1;
                    killedPackages.add(pkg);
                }

                if (hasKilled) {
                    long prevSz = 0L;
                    android.os.Debug.MemoryInfo[] mi = am.getProcessMemoryInfo(new int[]{pid});
                    prevSz = mi[0].getTotalPrivateDirty() * 1024;
                    freedSize += prevSz;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return killedPackages;
    }

    /**
     * Runs killProcesses on a worker thread, then sends the count under "process_count", the
     * formatted size under "process_size" and the byte total under "process_sizeLong".
     * MemoryMonitor's usage is reset before sending, and with a null handler the processes are
     * still ended but nothing is reported.
     */
    public void killProcessesAndReport(final String uninstalPkg, final Handler clearHandler) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                killProcesses(uninstalPkg);

                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("process_count", killedCount);
                data.putString("process_size",
                        formatSize(freedSize));
                data.putLong("process_sizeLong",
                        freedSize);
                msg.setData(data);

                MemoryMonitor.getInstance().resetMemoryUsage();

                msg.what = MSG_CLEAN_DONE;
                if (clearHandler != null) {
                    clearHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Same report as killProcessesAndReport, but the pass comes from killBackgroundProcesses, so
     * no package is spared beyond the usual filters.
     */
    public void killAllAndReport(final Handler clearHandler) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                killBackgroundProcesses();

                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("process_count", killedCount);
                data.putString("process_size",
                        formatSize(freedSize));
                data.putLong("process_sizeLong", freedSize);
                msg.setData(data);

                MemoryMonitor.getInstance().resetMemoryUsage();

                msg.what = MSG_CLEAN_DONE;
                if (clearHandler != null) {
                    clearHandler.sendMessage(msg);
                }
            }
        });
    }
}
