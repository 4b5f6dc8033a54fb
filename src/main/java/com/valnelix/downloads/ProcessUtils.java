/*
 * Finds the current process's name and tells whether it is the app's main process, whose name
 * equals the package name. The name is read once from /proc/<pid>/cmdline, with ActivityManager's
 * running-process list as the fallback, and cached in a static field under the class lock.
 */
package com.valnelix.downloads;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.zenretec.library.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

class ProcessUtils {
    private static String processName;

    /**
     * Returns "" when the list is null, the pid is not listed, or the lookup throws.
     */
    private static String findProcessName(final Context context, final int pid) {
        try {
            final List<RunningAppProcessInfo> runningProcesses = getRunningProcesses(context);
            if (runningProcesses != null) {
                for (final RunningAppProcessInfo p : runningProcesses) {
                    if (p.pid == pid) {
                        return p.processName;
                    }
                }
            }
        }
        catch (final Throwable e) {
            return "";
        }
        return "";
    }

    static boolean isMainProcess(final Context context) {
        if (context == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        final String currentProcessName = getCurrentProcessName(context);
        // A secondary process whose name adds a suffix to the package name does not match, so only
        // the main process gives true; a null context gives false.
        return packageName != null && packageName.equals(currentProcessName);
    }

    static String getCurrentProcessName(final Context context) {
        // The cache test uses isEmpty, so an empty result from the fallback is looked up again on
        // the next call.
        if (TextUtils.isEmpty((CharSequence)ProcessUtils.processName)) {
            synchronized (ProcessUtils.class) {
                if (TextUtils.isEmpty((CharSequence)ProcessUtils.processName)) {
                    BufferedReader bufferedReader = null;
                    try {
                        final File file = new File("/proc/" + Process.myPid() + "/" + "cmdline");
                        bufferedReader = new BufferedReader(new FileReader(file));
                        // trim also strips trailing NUL characters, since it removes every char up
                        // to U+0020; an empty file makes readLine return null, and the resulting
                        // exception sends control to the fallback.
                        ProcessUtils.processName = bufferedReader.readLine().trim();
                    }
                    catch (final Throwable t) {
                        // fall back to the activity manager's process list
                        ProcessUtils.processName = findProcessName(context, Process.myPid());
                    }
                    finally {
                        IoUtils.closeQuietly(bufferedReader);
                    }
                }
            }
        }
        return ProcessUtils.processName;
    }

    static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(final Context context) {
        if (context == null) {
            return null;
        }
        // Returns null for a null context or a missing service, and findProcessName handles that
        // null.
        final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return  null;
        }
        return activityManager.getRunningAppProcesses();
    }
}
