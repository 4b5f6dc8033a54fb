package com.zenretec.library.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Process, task, version and clipboard helpers.
 */
public class ActivityStackUtil {

    private ActivityStackUtil() {
    }

    /**
     * Class name of the activity on top of the running tasks; empty when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getTopActivityName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getClassName();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getProcessName() {
        return ProcessUtils.getProcessName();
    }

    public static String getCurrentProcessName() {
        return ProcessUtils.getProcessName();
    }

    /**
     * The main process carries the package name alone; ":remote" style processes do not.
     */
    public static boolean isMainProcess() {
        return TextUtils.equals(AppInfo2.getContext().getPackageName(), getCurrentProcessName());
    }

    /**
     * Log sub-directory of the current process: "main" for the main process, else the part after
     * ':' (e.g. "remote").
     */
    public static String getSessionDir() {
        String name = getCurrentProcessName();
        int index = name.indexOf(':');
        return index < 0 ? "main" : name.substring(index + 1);
    }

    public static String formatFileSize(long size) {
        return Formatter.formatFileSize(AppInfo2.getContext(), size);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getAppVersionCode(Context context) {
        return getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void copyToClipboard(String text) {
        try {
            ClipboardManager manager = (ClipboardManager) AppInfo2.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager != null) {
                manager.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Packages that must never be stopped: this app and the core system processes. A new list
     * each call, so callers may add to it.
     */
    public static List<String> getFilterPackages() {
        List<String> list = new ArrayList<>();
        list.add(AppInfo2.getContext().getPackageName());
        list.add("android");
        list.add("system");
        list.add("com.android.systemui");
        list.add("com.android.phone");
        list.add("com.android.settings");
        return list;
    }

    /**
     * The current home screen and input method, which the user is using.
     */
    public static List<String> getExtraFilterPackages() {
        List<String> list = new ArrayList<>();
        Context context = AppInfo2.getContext();
        try {
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null && info.activityInfo != null) {
                list.add(info.activityInfo.packageName);
            }
            String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (!TextUtils.isEmpty(ime)) {
                int index = ime.indexOf('/');
                list.add(index < 0 ? ime : ime.substring(0, index));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }
}
