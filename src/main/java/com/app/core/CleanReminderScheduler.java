/*
 * Decides when to scan for junk and when to tell the user about it, driving everything through
 * CoreService intents. scheduleDumpScan compares the stored next-alert time with the last
 * foreground scan's completion time, then either starts an "action_scan_dump" scan now or hands a
 * time to scheduleAlarm. scheduleAlarm arms both a wakeup alarm and a main-thread delayed post for
 * that time. After a scan, notifyRubbishSize shows or cancels notification 256 through the
 * shouldAlert gates, while checkRubbishAndNotify and refreshResidentView push size text or a
 * refresh to the resident view. alarmManager and mainHandler are static state shared by every
 * call.
 */
package com.app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.dumpclean.CleanPreferences;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.notificationmanage.NotificationHelper;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory2;

import java.util.Calendar;

/**
 * 清理提醒定时器
 */
public class CleanReminderScheduler {
    private static final String TAG = "CleanAlert";

    /**
     * Kept from the previous scheduleAlarm call so that call's pending alarm can be cancelled
     * before a new one is set.
     */
    private static AlarmManager         alarmManager;
    /**
     * One handler on the main looper; scheduleAlarm clears all its callbacks before posting, so
     * only the latest delayed scan stays queued.
     */
    private static Handler              mainHandler = new Handler(Looper.getMainLooper());
    public static  volatile boolean         scheduled;
    public final static    long    ONE_DAY_MILLIS     = 24 * 60 * 60 * 1000L;
    /**
     * Intent extra that carries the scan trigger time in epoch milliseconds with
     * "action_scan_dump".
     */
    public final static    String  KEY_TRIGGER_AT_MILLIS = "key_trigger_at_millis";

    /**
     * Shows the clean notification with compact size text when shouldAlert passes; otherwise it
     * cancels the notification with id 256.
     */
    public static void notifyRubbishSize(long size) {
        if (shouldAlert(size)) {
            updateNotificationSize(ActivityTracker.getContext(), FileSizeUtil.formatSizeCompact(size));
        } else {
            NotificationHelper.getInstance(ActivityTracker.getContext()).cancel(256);
        }
    }

    /**
     * Gates run in order: the user setting "clean_alert_set" (default true), the minimum size, the
     * gap since the last notification, then the gap since the last clean. Any failing gate returns
     * false.
     */
    private static boolean shouldAlert(long size) {
        boolean alertOn = CleanPreferences.getBoolean(ActivityTracker.getContext(), "clean_alert_set", true);
        if (!alertOn){
            return false;
        }

        if (size < CleanConfig.getCleanNotifyMinSizeBytes()) {
            return false;
        }

        // 上一次展示距离现在不到x小时，不重复弹出
        long hour = 60 * 60 * 1000L;
        // Both gaps are configured in hours and converted to milliseconds here. For example, with
        // a 4-hour show gap and the last notification 3 hours ago, 3h < 4h, so no alert.
        if (System.currentTimeMillis() - CleanConfig.getCleanNotifyTime() < CleanConfig.getCleanNotifyShowGap() * hour){
            return false;
        }

        // 上一次清理距离现在不到x小时，不重复弹出
        if (System.currentTimeMillis() - CleanConfig.getCleanFinishTime() < CleanConfig.getCleanNotifyFinishGap() * hour){
            return false;
        }

        return true;
    }

    /**
     * Resets the stored previous scan size to 0, cancels notification 256 and asks the resident
     * view to refresh.
     */
    public static void clearAlertState() {
        CleanPreferences.setPreviousScanSize(ActivityTracker.getContext(), 0);
        NotificationHelper.getInstance(ActivityTracker.getContext()).cancel(256);
        CleanReminderScheduler.refreshResidentView(ActivityTracker.getContext());
    }

    /**
     * Takes local midnight intervalDay days ahead and adds 17 hours in long arithmetic. For
     * example, intervalDay 1 called at 10:00 gives 17:00 the next day, and intervalDay 0 gives
     * 17:00 today even if that time has passed.
     */
    public static long getTriggerTimeOfDay(int intervalDay) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, intervalDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);// 毫秒设成0
        int startTime = 17 * 60 * 60;// 17点，单位秒
        return calendar.getTimeInMillis() + startTime * 1000l;
    }

    /**
     * When the last scan result is not a JunkScanResult2, lastScanTime stays 0 and the first test
     * compares triggerAt itself against the gap.
     */
    public static void scheduleDumpScan(Context context) {
        if (!CleanConfig.isNotifySupportNoClear()){
            return;
        }

        long triggerAt = CleanPreferences.getNewAlertTime(context);
        long lastScanTime = 0;
        IScanResult junkstatscanresult = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND);
        if (junkstatscanresult instanceof JunkScanResult2){// 最后一次垃圾后台扫描时间
            lastScanTime = ((JunkScanResult2) junkstatscanresult).getCompleteTime();
        }

        int hours = CleanConfig.getCleanInBgIntervalHours();
        // Converts configured hours to milliseconds, with 24 hours as the fallback when the value
        // is 0 or less. For example, 6 hours gives 6 * 86,400,000 / 24 = 21,600,000 ms.
        long gapTime = (hours > 0 ? hours : 24) * ONE_DAY_MILLIS / 24;

        // If the stored time falls within one gap of the last scan, the alarm is pushed to
        // lastScanTime + gap. If the stored time has already passed, the scan starts now and now
        // is stored as the new alert time. Otherwise the alarm is set at the stored time.
        if (triggerAt - lastScanTime < gapTime) {
            long nextScanTime = lastScanTime + gapTime;
            scheduleAlarm(context, nextScanTime);
        } else if (triggerAt <= System.currentTimeMillis()) {
            // 触发扫描
            long current = System.currentTimeMillis();
            CleanPreferences.setNewAlertTime(context, current);
            Intent i = new Intent(context, CoreService.class);
            i.setAction("action_scan_dump");
            i.putExtra(KEY_TRIGGER_AT_MILLIS, current);
            ServiceStarter.startService(ActivityTracker.getContext(), i);
        } else {
            scheduleAlarm(context, triggerAt);
        }
    }

    /**
     * Each guard returns silently. Nothing is sent when the text equals the resident model's
     * current size, which avoids resending an unchanged value. The service is started only when
     * isVivoOrOppo is false, and any Throwable from starting it is swallowed.
     */
    public static void showResidentRubbishSize(Context context, String rubbishSize) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(rubbishSize)) {
            return;
        }
        if (rubbishSize.equals(ModelFactory2.createResidentModel().getRubbishSize())) {
            return;
        }
        if (!ModelFactory2.createSettingsModel().getSettingsSwitchStatus()) {
            return;
        }
        if (!CleanConfig.isNotifySupportNoClear()){
            return;
        }
        Intent intent = new Intent(context, CoreService.class);
        intent.setAction("resident_view");
        intent.putExtra("action_type", 6);
        intent.putExtra("rubbish_size", rubbishSize);
        try {
            if (!ServiceStarter.isVivoOrOppo()) {
                ServiceStarter.startServiceCompat(context, intent);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Records the notify time through CleanConfig before showing the clean notification with the
     * given size text.
     */
    public static void updateNotificationSize(Context context, String rubbishSize) {
        CleanConfig.recordCleanNotifyTime();
        NotificationHelper.getInstance(context).showCleanNotification(rubbishSize);
    }

    /**
     * 刷新常驻view
     */
    public static void refreshResidentView(Context context) {
        // Uses the same switch and support gates as showResidentRubbishSize but sends action_type
        // 7 with no size, so the service refreshes rather than sets a value.
        if (!ModelFactory2.createSettingsModel().getSettingsSwitchStatus()) {
            return;
        }
        if (!CleanConfig.isNotifySupportNoClear()){
            return;
        }

        Intent intent = new Intent(context, CoreService.class);
        intent.setAction("resident_view");
        intent.putExtra("action_type", 7);
        try {
            if (!ServiceStarter.isVivoOrOppo()) {
                ServiceStarter.startServiceCompat(context, intent);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Arms two timers for the same scan: an RTC_WAKEUP alarm firing a service PendingIntent, and a
     * main-handler post that starts the same intent directly. Request code 0 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its trigger-time extra.
     */
    public static void scheduleAlarm(final Context context, final long triggerAt) {
        if (context == null) {
            return;
        }
        if (!CleanConfig.isNotifySupportNoClear()){
            return;
        }
        Intent i = new Intent(context, CoreService.class);
        i.setAction("action_scan_dump");
        i.putExtra(KEY_TRIGGER_AT_MILLIS, triggerAt);
        PendingIntent pi = PendingIntent.getService(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancels through the manager from the previous call; on the first call it is still null,
        // so nothing is cancelled.
        if (alarmManager != null) {
            alarmManager.cancel(pi);
        }
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            try {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        // Drops every pending runnable on the shared handler so an earlier scheduled scan cannot
        // also fire.
        mainHandler.removeCallbacksAndMessages(null);
        // The delay is triggerAt minus now. A triggerAt already in the past gives a negative
        // delay, so the runnable is due at once.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(context, CoreService.class);
                i.setAction("action_scan_dump");
                i.putExtra(KEY_TRIGGER_AT_MILLIS, triggerAt);
                ServiceStarter.startService(ActivityTracker.getContext(), i);
            }
        }, triggerAt - System.currentTimeMillis());
    }


    /**
     * Asks CoreService to run "action_update_scan_time"; failures to start it are printed, not
     * thrown.
     */
    public static void updateScanTime() {
        if (!CleanConfig.isNotifySupportNoClear()){
            return;
        }
        try {
            Intent intent = new Intent(ActivityTracker.getContext(), CoreService.class);
            intent.setAction("action_update_scan_time");
            ServiceStarter.startService(ActivityTracker.getContext(), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Size must be strictly above the configured minimum, and more than 600,000 ms (10 minutes)
     * must have passed since the last clean. Otherwise the stored previous size is reset to 0 and
     * the resident view is refreshed without size text.
     */
    public static void checkRubbishAndNotify(long rubbishSize) {
        long minSize = CleanConfig.getCleanNotifyMinSizeBytes();
        long cleanGap = System.currentTimeMillis() - CleanConfig.getCleanFinishTime();
        if (rubbishSize > minSize && cleanGap > 10 * 60 * 1000L) {
            String disPlaySize = FileSizeUtil.formatSizeCompact(rubbishSize);
            // Appends a fixed text suffix to the compact size before it goes to the resident view.
            String noticeSize = disPlaySize + "\u5783\u573e";
            showResidentRubbishSize(ActivityTracker.getContext(), noticeSize);
        } else {
            CleanPreferences.setPreviousScanSize(ActivityTracker.getContext(), 0);
            CleanReminderScheduler.refreshResidentView(ActivityTracker.getContext());
        }
    }
}
