package com.zenretec.os.daemon;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.app.core.AccountSyncSwitch;
import com.app.core.ThreadUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.os.daemon.alarm.AlarmScheduler;
import com.zenretec.os.daemon.job.JobSchedulerHelper;
import com.zenretec.os.daemon.notifyreceiver.AliveReceiver;
import com.zenretec.os.daemon.notifyreceiver.SystemReceiverControl;
import com.zenretec.os.daemon.push.getui.GetuiPushManager;
import com.zenretec.os.daemon.push.jpush.JPushManager;
import com.zenretec.os.daemon.util.ActivateLogger;
import com.zenretec.os.daemon.work.ActivateWorkScheduler;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.util.CleanConfig;

/**
 * Switches each keep-alive mechanism on or off from remote config, then starts CoreService and
 * broadcasts with an optional alive-type tag.
 */
public class KeepAliveManager {

    /**
     * 权限
     */
    public static final String PERMISSION_STATE_NOTIFY = "com.octopus.clean.permission.STATE_NOTIFY";
    /**
     * 保活广播
     */
    public static final String ACTION_KEEPALIVE = "com.octopus.clean.keepalive.action";
    /**
     * type参数
     */
    public static final String ALIVE_TYPE_KEY = "alive_type";
    /**
     * key前缀
     */
    public static final String KEY_PREFIX = "key_";
    /**
     * Last non-empty alive type passed to notifyAlive, reported by sendTriggerStatistic. A null or
     * empty type never overwrites it.
     */
    private static String lastAliveType;

    //避免重复注册
    private static boolean receiverRegistered;

    //上报Alive触发唤醒
    public static void sendTriggerStatistic() {
        // Nothing is reported until some wake path has passed a non-empty type.
        if (TextUtils.isEmpty(lastAliveType)) {
            return;
        }
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setType(lastAliveType).setActionId("trigger").build());
    }

    public static void applyActivateConfig() {
        // At low battery nothing is switched in either direction, so every mechanism keeps its
        // current state.
        if (isBatteryLow(ActivityTracker.getContext())) return;
        final String alivePhoneInfo = "Control";
        ActivateLogger.log(alivePhoneInfo, "switchActivate");

        //清理使用账号同步方式保活
        if (isActivateEnabled("ActivateAccountSync")) {
            AccountSyncSwitch.enable();
            Log.i("aliveConfig", " ActivateAccountSync open");
        } else {
            AccountSyncSwitch.disable();
            Log.i("aliveConfig", " ActivateAccountSync close");
        }

        if (isActivateEnabled("ActivateWorkManager")) {
            // Work-manager start and stop run 1500 ms later on the main thread, after the job,
            // alarm and push changes below have already been made.
            ThreadUtils.executeOnMainDelayed(() -> ActivateWorkScheduler.getInstance().startPeriodicWork(900L), 1500L);
            Log.i("aliveConfig", " ActivateWorkManager open");
        } else {
            ThreadUtils.executeOnMainDelayed(() -> ActivateWorkScheduler.getInstance().stopPeriodicWork(), 1500L);
            Log.i("aliveConfig", " ActivateWorkManager close");
        }

        if (isActivateEnabled("ActivateJobScheduler")) {
            JobSchedulerHelper.getInstance().startJobs(300L);
            Log.i("aliveConfig", " ActivateJobScheduler open");
        } else {
            JobSchedulerHelper.getInstance().stopJobs();
            Log.i("aliveConfig", " ActivateJobScheduler close");
        }

        if (isActivateEnabled("ActivateAlarmManager")) {
            AlarmScheduler.getInstance().startAlarm(300L);
            Log.i("aliveConfig", " ActivateAlarmManager open");
        } else {
            AlarmScheduler.getInstance().stopAlarm();
            Log.i("aliveConfig", " ActivateAlarmManager close");
        }

        if (isActivateEnabled("ActivateGetuiPush")) {
            GetuiPushManager.getInstance().start();
            Log.i("aliveConfig", " ActivateGetuiPush open");
        } else {
            GetuiPushManager.getInstance().stop();
            Log.i("aliveConfig", " ActivateGetuiPush close");
        }

        if (isActivateEnabled("ActivateJiGuangPush")) {
            JPushManager.getInstance().start();
            Log.i("aliveConfig", " ActivateJiGuangPush open");
        } else {
            JPushManager.getInstance().stop();
            Log.i("aliveConfig", " ActivateJiGuangPush close");
        }

        if (isActivateEnabled("ActivateSystemReceivers")) {
            SystemReceiverControl.registerReceivers();
            Log.i("aliveConfig", " ActivateSystemReceivers open");
        } else {
            SystemReceiverControl.unregisterReceivers();
            Log.i("aliveConfig", " ActivateSystemReceivers close");
        }

        // Runs even when every switch is off. The null type leaves lastAliveType unchanged.
        notifyAlive(ActivityTracker.getContext(), null);//CoreService需要持续启动
    }

    public static boolean isActivateEnabled(String activateType) {
        // With the daemon master switch off, every per-type switch reads as off.
        if (!CleanConfig.isDaemonRemoteSwitch()) return false;
        return CleanConfig.isActivateSwitchOn(activateType);
    }

    /**
     * Low means capacity of 21 percent or less. Below API 21, or when the read throws (a null
     * context included), the result is false.
     */
    public static boolean isBatteryLow(Context context) {
        boolean low = false;
        try {
            BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) <= 21) {
                low = true;
            }
        } catch (Throwable ignored) {
        }
        return low;
    }

    /**
     * 外部单独调用某种唤醒的方式，停掉所有保活方式的情况下保活自己
     *
     * @param context 上下文
     */
    public static void notifyAlive(Context context, String aliveType) {
        if (context == null) return;
        if (isBatteryLow(context)) return;
        // The service is started before the broadcast is sent, and both carry the same type.
        startCoreService(context, aliveType);
        sendAliveBroadcast(context, aliveType);
    }

    public static void notifyAliveWithType(String aliveType) {
        notifyAlive(ActivityTracker.getContext(), aliveType);
    }

    /**
     * 注册保活广播接收器
     */
    public static void registerAliveReceiver() {
        // This flag only lives for the process and is never cleared, because nothing here
        // unregisters the receiver.
        if (receiverRegistered) return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_KEEPALIVE);
        // Only senders holding PERMISSION_STATE_NOTIFY can deliver to this receiver.
        ActivityTracker.getContext().registerReceiver(new AliveReceiver(), intentFilter, PERMISSION_STATE_NOTIFY, null);
        receiverRegistered = true;
    }

    /**
     * @param context   context
     * @param aliveType 唤醒类型
     */
    private static void sendAliveBroadcast(Context context, String aliveType) {
        if (context == null) return;
        Intent intent = new Intent(ACTION_KEEPALIVE);
        // aliveType may be null, in which case the extra holds null.
        intent.putExtra(ALIVE_TYPE_KEY, aliveType);
        context.sendBroadcast(intent);
        if (!TextUtils.isEmpty(aliveType))
            lastAliveType = aliveType;
    }

    /**
     * @param context   context
     * @param aliveType 唤醒类型
     */
    private static void startCoreService(Context context, String aliveType) {
        if (context == null) return;
        Intent intent = new Intent(context, CoreService.class);
        intent.putExtra(ALIVE_TYPE_KEY, aliveType);
        ServiceStarter.startServiceCompat(context, intent);
        if (!TextUtils.isEmpty(aliveType))
            lastAliveType = aliveType;
    }

}
