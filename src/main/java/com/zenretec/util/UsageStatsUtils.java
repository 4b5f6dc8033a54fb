/*
 * Reads per-app usage data from UsageStatsManager and handles the usage access permission it
 * needs. Permission is checked through AppOpsManager after confirming that a usage access settings
 * screen resolves, and getLastForegroundPackage and getWeeklyForegroundTimes check it before
 * querying. Foreground time for one package is found by querying windows that end now, narrowest
 * first, through queryStatsForPackage. The request methods open the usage access settings screen,
 * optionally for a result with REQUEST_CODE_USAGE_ACCESS, then show a tip dialog.
 */
package com.zenretec.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.settings.view.AuthorityTipDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsageStatsUtils {

    /**
     * Same string as Context.USAGE_STATS_SERVICE, used as the getSystemService key by the daily
     * stats queries.
     */
    public static final String USAGE_STATS_SERVICE = "usagestats";
    /**
     * Request code used by both for-result request methods; the receiving onActivityResult must
     * compare against it to recognise the return from usage access settings.
     */
    public static final int REQUEST_CODE_USAGE_ACCESS = 1001;
    private static final int RECENT_LIMIT = 10;
    private static final int CACHE_LIMIT = 100;
    private static final int MAX_STATS_SIZE = 100;
    private static final int HISTORY_DAYS = 30;
    /**
     * Ten minutes, 600,000 ms: the first and narrowest window that getForegroundTimeForPackage
     * queries.
     */
    private static final long RECENT_WINDOW_MS = 10 * 60 * 1000L;
    /**
     * Eight hours, 28,800,000 ms, added to today's midnight to start the second query window in
     * getForegroundTimeForPackage.
     */
    private static final long DAY_OFFSET_MS = 8 * 60 * 60 * 1000L;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public  static  boolean  hasUsageStatsPermission(){
        // When no usage access settings screen resolves, the permission counts as missing, which
        // also makes needsUsageAccessPermission return false.
        if (!isUsageAccessSettingAvailable())  {
            return false;
        }
        try {
            Context context = ActivityTracker.getContext();
            Object service =  context.getSystemService(Context.APP_OPS_SERVICE);
            if (service == null) {
                return false;
            }
            AppOpsManager appOps = (AppOpsManager) service;
            // Only MODE_ALLOWED counts; MODE_DEFAULT, MODE_IGNORED and errors all read as not
            // granted.
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            return (mode == AppOpsManager.MODE_ALLOWED);
        }catch (Throwable ignored){

        }
        return false;
    }


    /**
     * 获取所有app
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Map<String,UsageStats> getUsageStatsMap() {
        // Queries daily buckets from time 0 to now and keys them by package, and a package that
        // appears in several buckets keeps the last one in list order. Returns null when the
        // service is missing or the list is empty. If a Throwable is thrown, it returns whatever
        // was collected, possibly nothing.
        Map<String,UsageStats> usageStatsMap = new HashMap<>();
        try {
            final int interval = UsageStatsManager.INTERVAL_DAILY;
            long endTime = System.currentTimeMillis();
            long beginTime = 0;
            UsageStatsManager service = (UsageStatsManager) ActivityTracker.getContext().getSystemService(USAGE_STATS_SERVICE);
            if (service == null){
                return null;
            }
            List<UsageStats> statsList =service.queryUsageStats(interval, beginTime, endTime);
            if(statsList == null || statsList.isEmpty()) {
                return null;
            }
            for(UsageStats usageStats:statsList) {
                if (usageStats != null) {
                    usageStatsMap.put(usageStats.getPackageName(), usageStats);
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return usageStatsMap;
    }

    /**
     * Last millisecond of today, 23:59:59.999, in the default time zone.
     */
    public static Long getDayEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /**
     * Midnight today in the default time zone; getTodayStartMillis computes the same value but
     * returns 0 if Calendar throws.
     */
    public static Long getDayStartTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getLastForegroundPackage() {
        if (!hasUsageStatsPermission()) {
            return null;
        }
        try {
            UsageStatsManager usageStatsManager = (UsageStatsManager) ActivityTracker.getContext()
                    .getSystemService(Context.USAGE_STATS_SERVICE);
            if (usageStatsManager == null) {
                return null;
            }
            long endTime = System.currentTimeMillis();
            // Looks back one hour first, and widens the query to all of today only if that hour
            // has no events at all.
            long lookbackWindow = 60 * 60 * 1000L;
            UsageEvents usageEvents = usageStatsManager.queryEvents(endTime - lookbackWindow, endTime);
            if (usageEvents == null || !usageEvents.hasNextEvent()) {
                usageEvents = usageStatsManager.queryEvents(getTodayStartMillis(), endTime);
            }
            if (usageEvents == null || !usageEvents.hasNextEvent()) {
                return null;
            }
            UsageEvents.Event event = new UsageEvents.Event();
            String lastResumedPackage = null;
            // Reads every event and keeps the package of the last ACTIVITY_RESUMED one seen. A
            // window that has events but no resume therefore returns null without trying the wider
            // window.
            while (usageEvents.getNextEvent(event)) {
                if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                    lastResumedPackage = event.getPackageName();
                }
            }
            return lastResumedPackage;
        } catch (Throwable ignored) {
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static UsageStats queryStatsForPackage(String packageName, long beginTime, long endTime) {
        // Rejects a non-positive or reversed range and an empty name before querying. Then returns
        // the first daily bucket whose package matches, or null.
        if (beginTime <= 0 || beginTime > endTime || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            final int interval = UsageStatsManager.INTERVAL_DAILY;
            UsageStatsManager service = (UsageStatsManager) ActivityTracker.getContext()
                    .getSystemService(USAGE_STATS_SERVICE);
            if (service == null) {
                return null;
            }
            List<UsageStats> statsList = service.queryUsageStats(interval, beginTime, endTime);
            if (statsList == null || statsList.isEmpty()) {
                return null;
            }
            for (UsageStats usageStats : statsList) {
                if (usageStats != null && packageName.equals(usageStats.getPackageName())) {
                    return usageStats;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static long getTodayStartMillis() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        } catch (Exception ignored) {
        }
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static long getForegroundTimeForPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        long todayStart = getTodayStartMillis();
        long now = System.currentTimeMillis();
        UsageStats usageStats = queryStatsForPackage(packageName, now - RECENT_WINDOW_MS, now);
        if (usageStats != null) {
            if (usageStats.getLastTimeUsed() > todayStart) {
                return usageStats.getTotalTimeInForeground();
            }
            if (usageStats.getFirstTimeStamp() < todayStart) {
                return 0;
            }
        }
        long offsetStart = todayStart + DAY_OFFSET_MS;
        if (offsetStart < now) {
            // A null result here replaces the first window's stats, so the checks below fall
            // through to the midnight query.
            usageStats = queryStatsForPackage(packageName, offsetStart, now);
        }
        if (usageStats != null) {
            if (usageStats.getLastTimeUsed() > todayStart) {
                return usageStats.getTotalTimeInForeground();
            }
            if (usageStats.getFirstTimeStamp() < todayStart) {
                return 0;
            }
        }
        if (todayStart < now) {
            usageStats = queryStatsForPackage(packageName, todayStart, now);
        }
        if (usageStats != null && usageStats.getLastTimeUsed() > todayStart) {
            return usageStats.getTotalTimeInForeground();
        }
        return 0;
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Map<String,Long> getWeeklyForegroundTimes() {
        if (!hasUsageStatsPermission()) {
            return null;
        }
        try {
            UsageStatsManager usageStatsManager = (UsageStatsManager) ActivityTracker.getContext()
                    .getSystemService(Context.USAGE_STATS_SERVICE);
            if (usageStatsManager == null) {
                return null;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            long endTime = calendar.getTimeInMillis();
            // Adding -7 to DAY_OF_WEEK moves the date back seven days, giving a seven-day window
            // that ends now.
            calendar.add(Calendar.DAY_OF_WEEK, -7);
            long startTime = calendar.getTimeInMillis();
            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_WEEKLY, startTime, endTime);
            if (usageStatsList == null || usageStatsList.isEmpty()){
                return null;
            }
            final Map<String, Long> foregroundTimes = new HashMap<>();
            for (UsageStats usageStats : usageStatsList) {
                if (usageStats == null)
                    continue;
                if (TextUtils.isEmpty(usageStats.getPackageName()))
                    continue;
                // A package found in several weekly buckets keeps the total from the last one in
                // list order; entries without a package name are skipped.
                foregroundTimes.put(usageStats.getPackageName(), usageStats.getTotalTimeInForeground());
            }
            return foregroundTimes;
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Always false below API 21; otherwise true only when some activity resolves the usage access
     * settings action.
     */
    public static boolean isUsageAccessSettingAvailable(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        ActivityInfo info = null;
        try{
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            info = intent.resolveActivityInfo(ActivityTracker.getContext().getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
        }catch (Throwable e){

        }
        return info != null;
    }

    public static boolean needsUsageAccessPermission() {
        // True when the settings screen exists but access has not been granted yet.
        return isUsageAccessSettingAvailable() && !hasUsageStatsPermission();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public  static  void  requestUsageAccess(FragmentActivity activity){

        // Does nothing for a destroyed activity or when no settings screen resolves; otherwise
        // opens usage access settings and then shows the tip dialog.
        if(ActivityUtils.isFragmentActivityDestroyed(activity)){
            return;
        }
        if (!isUsageAccessSettingAvailable()) {
           return ;
        }
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        activity.startActivity(intent);
        AuthorityTipDialog.showDefaultTip();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public  static  void  requestUsageAccessForResult(FragmentActivity activity){

        if(ActivityUtils.isFragmentActivityDestroyed(activity)){
            return;
        }
        if (!isUsageAccessSettingAvailable()) {
            return ;
        }
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // REQUEST_CODE_USAGE_ACCESS lets the activity's onActivityResult recognise the return from
        // settings.
        activity.startActivityForResult(intent, REQUEST_CODE_USAGE_ACCESS);
        AuthorityTipDialog.showDefaultTip();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public  static  void  requestUsageAccessFromFragment(Fragment fragment){
        // Requires a non-null fragment that is attached; the result comes back to the fragment's
        // onActivityResult with REQUEST_CODE_USAGE_ACCESS.
        if( fragment != null && fragment.isAdded()) {
            if (!isUsageAccessSettingAvailable()) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            fragment.startActivityForResult(intent, REQUEST_CODE_USAGE_ACCESS);
            AuthorityTipDialog.showDefaultTip();

        }
    }

    /**
     * Returns remoteValue when it is positive, otherwise defaultValue: (25, 10) gives 25 and (0,
     * 10) gives 10.
     */
    private static int valueOrDefault(int remoteValue, int defaultValue) {
        return remoteValue > 0 ? remoteValue : defaultValue;

    }
}
