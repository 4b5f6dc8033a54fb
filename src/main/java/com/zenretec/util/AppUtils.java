/*
 * Gathers package and activity information for the app, taking its Context from ActivityTracker.
 * Icons and package info come from the PackageManager, top-of-task names come from
 * ActivityManager, and launcher and input-method package lists come from intent and input-method
 * queries. dumpActivities walks ActivityTracker's record map under its lock and passes each
 * record's sub-items to appendActivityDetails, building a multi-line text dump. Most lookups
 * swallow their failures and return null, an empty string or an empty list instead of throwing.
 */
package com.zenretec.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.collection.ArrayMap;

import com.app.core.AppLog;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.AppRecord;
import com.zenretec.ui.widget.MarketDialog;
import com.zenretec.util.shortcutbadger.ShortcutBadgeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用列表信息获取工具类
 */
public class AppUtils {
    /**
     * Log tag passed to AppLog when appendActivityDetails catches a Throwable.
     */
    private static String TAG = "ApplicationUtils";


    /**
     * Returns the icon of an installed package, or null when the name is empty or the lookup
     * throws, for example when the package is not installed.
     */
    public static Drawable getAppIcon(String pkg) {
        if (TextUtils.isEmpty(pkg)) return null;
        try {
            Context context = ActivityTracker.getContext();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkg, 0);
            return applicationInfo.loadIcon(pm);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Sets the badge count only when Build.MANUFACTURER matches one of four fixed names, ignoring
     * case; on any other device the call does nothing. removeLauncherBadge checks the same four
     * names, so changing one list without the other leaves badges that can be set but not cleared,
     * or the reverse.
     */
    public static void setLauncherBadge(int number) {
        String manufacturer = Build.MANUFACTURER;
        if ("HONOR".equalsIgnoreCase(manufacturer) ||"HUAWEI".equalsIgnoreCase(manufacturer) || "Nova".equalsIgnoreCase(manufacturer) ||"VIVO".equalsIgnoreCase(manufacturer)) {
            ShortcutBadgeHelper.applyBadgeCount(ActivityTracker.getContext(), number);
        }
    }

    /**
     * Appends one line listing the visible sub-items as key#value, adding ->extra when extra is
     * non-empty, with the entries separated by commas. Entries whose extra is exactly INVISIBLE
     * are skipped. Nothing is appended when the map is null, empty or holds no visible entry.
     * Example: items (a, 1, no extra) and (b, 2, X) append a newline followed by a#1, b#2->X.
     */
    private static void appendActivityDetails(StringBuilder builder, ArrayMap<Integer, AppRecord.SubItem> subItemArrayMap) {
        if (builder == null || subItemArrayMap ==null || subItemArrayMap.isEmpty()){
            return;
        }
        try {
            StringBuilder subBuilder = new StringBuilder();
            for (int i = 0; i < subItemArrayMap.size(); i++) {
                AppRecord.SubItem subItem = subItemArrayMap.valueAt(i);
                if (subItem != null) {
                    //隐藏不可见的activity信息
                    if (subItem.extra != null && subItem.extra.equals("INVISIBLE")) {
                        continue;
                    }
                    subBuilder.append(", ").append(subItem.key).append("#").append(subItem.value);
                    if (!TextUtils.isEmpty(subItem.extra)) {
                        subBuilder.append("->").append(subItem.extra);
                    }
                }
            }
            if (!TextUtils.isEmpty(subBuilder.toString())) {
                // Every piece starts with a comma and a space, so dropping the first two
                // characters removes the leading separator.
                String subString = subBuilder.toString().substring(2);
                builder.append("\n").append(subString);
            }
        } catch (Throwable e) {
            // A failure is logged and swallowed, and builder keeps whatever was already appended
            // to it.
            AppLog.errorStackTrace(TAG, e);
        }
    }

    /**
     * 清除桌面角标
     */
    public static void removeLauncherBadge() {
        String manufacturer = Build.MANUFACTURER;
        if ("HONOR".equalsIgnoreCase(manufacturer) ||"HUAWEI".equalsIgnoreCase(manufacturer) || "Nova".equalsIgnoreCase(manufacturer)||"VIVO".equalsIgnoreCase(manufacturer)) {
            ShortcutBadgeHelper.removeBadgeCount(ActivityTracker.getContext());
        }
    }

    /**
     * 转储当前应用所有activity list
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static String dumpActivities() {

        // Each tracked record becomes its own line starting with a newline, so a non-empty result
        // begins with a line break and an empty map gives an empty string.
        StringBuilder builder = new StringBuilder();

        LinkedHashMap<Integer, AppRecord> activities = ActivityTracker.getInstance().getActivityRecords();
        if (activities != null) {
            // Holding the map's monitor while iterating stops writers that synchronize on the same
            // map from changing it mid-walk, which would throw ConcurrentModificationException.
            synchronized (activities) {

            Iterator<Map.Entry<Integer, AppRecord>> iterator = activities.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, AppRecord> entry = iterator.next();
                AppRecord record = entry.getValue();

                // When record.selected is true, the line is marked destroyed and also shows
                // record.path as the destroy time; otherwise it shows only the name and the
                // creation time taken from record.description.
                builder.append("\n").append(record.name).append(record.selected ? "(destoryed)" : "")
                        .append("      " + "onCreate Time: ").append(record.description).append(record.selected ? "  onDestory Time: " : "").append(record.selected ? record.path : "");
                appendActivityDetails(builder, record.subItems);
            }
            }
        }

        return builder.toString();
    }

    /**
     * Reads the package of the top activity in the most recent task. On newer platforms
     * getRunningTasks may report only the caller's own tasks. Any failure, including an empty task
     * list, yields an empty string.
     */
    public static String getTopPackageName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);
            return taskInfo.topActivity.getPackageName();
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Does the same lookup as getTopPackageName but joins the package name with ComponentName's
     * short class name; for an activity inside its package, com.a plus .Main gives com.a.Main.
     */
    public static String getTopActivityName(Context context) {
        ActivityManager am;
        String topActivityName = "";
        try {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);
            ComponentName topActivity = taskInfo.topActivity;
            if (topActivity != null) {
                topActivityName = topActivity.getPackageName() + topActivity.getShortClassName();
            }
        } catch (Exception e) {
        }

        return topActivityName;
    }

    /**
     * 获取所有launcher应用的包名
     */
    public static List<String> getHomeLauncherPackages() {
        List<String> packages = new ArrayList<String>();
        PackageManager packageManager = ActivityTracker.getContext().getPackageManager();

       // Resolves the activities that answer the MAIN action with the HOME category, which the
       // system offers as home screens.
       Intent homeIntent = new Intent("android.intent.action.MAIN");
        homeIntent.addCategory("android.intent.category.HOME");
        // MATCH_DEFAULT_ONLY means only HOME activities that also declare the DEFAULT category
        // count. A package with several such activities appears more than
        // once.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfoList != null) {
            for (ResolveInfo info : resolveInfoList) {
                packages.add(info.activityInfo.packageName);
            }
        }

        return packages;
    }

    /**
     * Adds one entry per installed input method, so a package that provides several methods
     * appears several times; if the service is unavailable, the list stays empty.
     */
    public static List<String> getInputMethodPackages() {
        List<String> packages = new ArrayList<String>();
        Context mContext = ActivityTracker.getContext();
        InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null) {
            List<InputMethodInfo> list = mInputMethodManager.getInputMethodList();
            for (InputMethodInfo info : list) {
                packages.add(info.getPackageName());
            }
        }
        return packages;
    }

    /**
     * 获取应用的版本信息
     * @param pkg 包名
     * @return 应用版本信息
     */
    public static PackageInfo getPackageInfo(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }

        try {
            // Flags 0 requests only basic package data such as version fields; an uninstalled
            // package or any other failure returns null.
            return ActivityTracker.getContext().getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception e) {
        	
        }

        return null;
    }

    /**
     * 获取当前app中正在运行的activity
     */
    public static List<Activity> getActivities() {
        // Returns ActivityTracker's list of started activities, and isAppForeground treats any
        // non-empty list as foreground.
        return ActivityTracker.getInstance().getStartedActivities();
    }

    /**
     * 跳转当前应用的详情设置页
     * @param context context
     */
    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK lets this start from a non-Activity context such as the application context,
        // which would otherwise throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Shows a single-button alert saying the app does not exist, and the button only dismisses it;
     * the Activity passed in hosts the dialog window.
     */
    private static void showAppNotFoundDialog(final Activity activity){
        final MarketDialog dialog = new MarketDialog(activity);
        dialog.setTitleText(R.string.alert)
                .setMessage("该应用不存在")
                .setSingleButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * On API 14 and above, the app counts as foreground when ActivityTracker holds at least one
     * started activity. Older levels compare the top task's package with a fixed package name.
     */
    public static boolean isAppForeground() {
        boolean isAppForeground = false;
        if (android.os.Build.VERSION.SDK_INT >= 14) {

            List<Activity> activities = getActivities();
            if (activities != null && activities.size() > 0) {
                isAppForeground = true;
            }
        } else {
            ActivityManager activityManager = (ActivityManager) ActivityTracker.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo topActivity = activityManager.getRunningTasks(1).get(0);
            String packageName = topActivity.topActivity.getPackageName();
            isAppForeground = "com.octopus.clean".equals(packageName);
        }
        return isAppForeground;
    }


    /**
     * Returns true for an empty name, and also when the system uninstall prompt was started, which
     * means only that the user was asked. When getPackageInfo finds no installed package, it shows
     * the not-found dialog and returns false.
     */
    public static boolean uninstallPackage(final Activity activity, String packageName){
        if(TextUtils.isEmpty(packageName)){
            return true;
        }
        Uri packageURI = Uri.parse("package:" + packageName);
        PackageInfo packageInfo = getPackageInfo(packageName);
        if(packageInfo != null){
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            activity.startActivity(uninstallIntent);
            return true;
        }else{
            showAppNotFoundDialog(activity);
            return false;
        }


    }
}
