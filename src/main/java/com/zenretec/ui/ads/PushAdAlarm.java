/*
 * Schedules a wake-up alarm that sends an intent with action "action_load_umeng_push_ad" to
 * CoreService, using a schedule kept in CleanConfig. saveSchedule turns "hour:minute" strings into
 * epoch millis for the current day and stores them comma-joined. scheduleAlarm reads them back
 * through nextTriggerTime, takes the first slot not yet passed, adds a random delay of under half
 * an hour and sets an exact alarm. Both scheduleAlarm and cancelAlarm get their PendingIntent from
 * buildPendingIntent, so both do nothing while CleanConfig.isNotifySupportNoClear is false.
 */
package com.zenretec.ui.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.app.core.AppLog;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.os.CoreService;
import com.zenretec.util.CleanConfig;

import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class PushAdAlarm {

    /**
     * A null or empty list returns without writing, so the stored schedule is kept. A list whose
     * entries all fail to parse stores an empty string instead.
     */
    public static void saveSchedule(List<String> schedule) {
        if (EmptyUtils.isCollectionEmpty(schedule)) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (String entry : schedule) {
            if (TextUtils.isEmpty(entry)) {
                continue;
            }
            String[] parts = entry.split(":");
            if (EmptyUtils.isArrayEmpty(parts)) {
                continue;
            }
            Integer hour = null;
            Integer minute = null;
            // Only the first two colon-separated parts are read. If a part fails to parse, its
            // value stays null and the entry is skipped, so "8" and "8:xx" are dropped while
            // "8:30:15" is kept as 8:30.
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                try {
                    if (i == 0) {
                        hour = Integer.parseInt(part);
                    } else if (i == 1) {
                        minute = Integer.parseInt(part);
                    }
                } catch (Exception ignored) {}
            }
            if (hour == null || minute == null) {
                continue;
            }
            if (sb.length() != 0) {
                sb.append(",");
            }
            // Each slot is pinned to the day this runs. For example, "08:30" becomes today at
            // 08:30:00.000 local time, and once that moment passes the slot is never chosen again.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            sb.append(calendar.getTimeInMillis());
        }
        CleanConfig.setCloudUmengPushAdSchedule(sb.toString());
    }

    public static void cancelAlarm(Context context) {
        if (context == null) {
            return;
        }

        PendingIntent pendingIntent = buildPendingIntent(context);
        if (pendingIntent == null) {
            return;
        }

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            alarm.cancel(pendingIntent);
            AppLog.debugTag("UMengNotifyAdUtil", "网盟通知栏广告闹钟取消了");
        }
    }

    private static PendingIntent buildPendingIntent(Context context) {
        if (context == null) {
            return null;
        }

        if (!CleanConfig.isNotifySupportNoClear()) {
            return null;
        }

        Intent intent = new Intent(context, CoreService.class);
        intent.setAction("action_load_umeng_push_ad");
        // Request code 1 with this action and component identifies the alarm, so the cancel in
        // cancelAlarm matches the alarm set by scheduleAlarm. FLAG_CANCEL_CURRENT replaces any
        // earlier PendingIntent with that identity.
        return PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static long nextTriggerTime() {
        long current = System.currentTimeMillis();
        String schedule = CleanConfig.getCloudUmengPushAdSchedule();
        if (TextUtils.isEmpty(schedule)) {
            return -1;
        }
        String[] times = schedule.split(",");
        if (EmptyUtils.isArrayEmpty(times)) {
            return -1;
        }
        // 取第一个尚未到达的时间点
        long trigger = 0;
        // Slots are scanned in stored order and the first one at or after now wins. It is the
        // earliest upcoming slot only if saveSchedule received the times in ascending order.
        for (String time : times) {
            try {
                long value = Long.parseLong(time);
                if (current <= value) {
                    trigger = value;
                    break;
                }
            } catch (Exception ignored) {}
        }
        if (trigger == 0) {
            return -1;
        }

        // 时间到 了 再随机半小时
        long base = TimeUnit.MINUTES.toMillis(30);
        double nextDouble = new Random().nextDouble();
        // The offset lies between 1 ms and 30 minutes. With nextDouble 0.5: (1,800,000 − 1) × 0.5
        // = 899,999.5, truncated to 899,999, plus 1 gives 900,000 ms, so the alarm fires fifteen
        // minutes after the slot.
        return trigger + (long) ((base - 1) * nextDouble) + 1;
    }

    public static void scheduleAlarm(Context context) {
        if (context == null) {
            return;
        }

        if (!CleanConfig.isCloudSwitchUmengPushAd()) {
            return;
        }
        long nextTrigger = nextTriggerTime();
        // When no slot remains, the alarm is cancelled so one set from an older schedule does not
        // fire. A disabled cloud switch above returns without cancelling.
        if (nextTrigger <= 0) {
            cancelAlarm(context);
            return;
        }

        PendingIntent pendingIntent = buildPendingIntent(context);
        if (pendingIntent == null) {
            return;
        }

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {

            try {
                // From API 23, setExactAndAllowWhileIdle lets the alarm fire while the device is
                // idle. Any throwable is printed and swallowed, so this method never throws.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    alarm.setExact(AlarmManager.RTC_WAKEUP, nextTrigger, pendingIntent);
                } else {
                    alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextTrigger, pendingIntent);
                }
                AppLog.debugTag("UMengNotifyAdUtil", "友盟通知栏广告定时开始：" + nextTrigger);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
