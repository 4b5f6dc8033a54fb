/*
 * Handles taps on this app's notifications, delivered as start commands. Each start reads the
 * action and the statistic extras, sends click statistics, and usually collapses the status bar
 * and opens a screen through HomeLaunchHelper using "notification" and "navigation_key" extras.
 * Apart from one early return, each start asks for the service to stop one second later. The
 * service does not support binding and is not restarted after being killed.
 */
package com.zenretec.util.notificationmanage;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.CoreService;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.dumpclean.main.SilverActivity;
import com.zenretec.ui.home.HomeLaunchHelper;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.CommonUtils;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory2;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;

public class NotificationHandleService extends Service {

    /**
     * Action strings matched in onStartCommand's if/else chain. ACTION_CLEAN_CANCELED opens
     * nothing and only changes the statistic.
     */
    public final static String ACTION_CLEAN = "action.2345.clean.fromnotifition";
    public final static String ACTION_CLEAN_CANCELED = "action.2345.clean.canceled";
    public final static String ACTION_ACCELERATE = "action.2345.accelerate.fromnotifition";
    public final static String ACTION_MANAGE = "action.2345.manage.fromnotifition";
    public final static String ACTION_WX_AD = "action.2345.wx.ad.fromnotifition";
    public final static String ACTION_CLEAN_WECHAT = "action.2345.cleanwechat.fromnotifition";
    public final static String ACTION_CPU_COOL = "action.2345.cpu_cool.fromnotifition";
    public final static String ACTION_SUPER_POWER = "action.2345.super_power.fromnotifition";
    /**
     * 模块入口,"从通知栏进入"额外参数标记
     */
    public final static String EXTRA_FROM_NOTIFICATION = "from_notification";
    /**
     * Extra whose value VALUE_NOTIFICATION_BAR_STATISTIC selects different branches for the clean
     * and accelerate actions.
     */
    public final static String EXTRA_NOTIFICATION_BAR_KEY = "key_notification_bar";
    public static final String VALUE_NOTIFICATION_BAR_STATISTIC = "notification_bar_statistic";
    public final static String ACTION_SPACE = "action.2345.space.fromnotifition";
    public final static String ACTION_VIRUS_KILL = "action.2345.virus.kill.fromnotifition";

    public final static String ACTION_NOTIFICATION_SETTINGS = "action.2345.notification.settings.fromnotifition";
    /**
     * 天气常驻通知入口
     */
    public final static String ACTION_WEATHER_RESIDENT = "action.2345.weather.notice.resident";
    /**
     * 天气推送通知入口
     */
    public final static String ACTION_WEATHER_PUSH = "action.2345.weather.notice.push";

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent != null) {
            final Context context = getApplicationContext();
            String action = intent.getAction();
            String from = intent.getStringExtra(EXTRA_NOTIFICATION_BAR_KEY);

            // Either extra may be missing; a null value is passed to the builder as it is.
            String position = intent.getStringExtra("key_event_position");
            String type = intent.getStringExtra("key_event_type");
            // Resident-notification clicks send an extra immediate click event on top of the
            // general one sent at the end.
            if ("residentNotification".equals(type)) {
                StatisticEvent event = new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType(type)
                        .sendNow()
                        .build();
                StatisticSpec.sendNewEvent(event);
            }
            // Built before the branches so that a branch can change it, for example its action id
            // or ad source, before it is sent at the end.
            StatisticEvent.Builder eventBuilder = new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType(type)
                    .setPosition(position)
                    .sendNow();
            if (ACTION_CLEAN.equals(action)) {
                CommonUtils.collapseStatusBar(context);

                //获取垃圾数据上报
                // 拉起常驻垃圾清理弹窗
                if (VALUE_NOTIFICATION_BAR_STATISTIC.equals(from)){
                    String freeSize = ModelFactory2.createResidentModel().getDefaultRubbishSize();
                    // The popup is requested only when a default rubbish size exists, it differs
                    // from the current rubbish size and the config allows it.
                    if (!TextUtils.isEmpty(freeSize) && !freeSize.equals(ModelFactory2.createResidentModel().getRubbishSize()) && CleanConfig.isNotifySupportNoClear()) {
                        StatisticSpec.sendEvent("notification_clean_rubbishshow");
                        // Despite its name, this intent starts CoreService with action
                        // "resident_view" and action_type 7. It is skipped when the ServiceStarter
                        // device check is true, and any failure to start is ignored, so navigation
                        // still happens.
                        Intent broadcast = new Intent(ActivityTracker.getContext(), CoreService.class);
                        broadcast.setAction("resident_view");
                        broadcast.putExtra("action_type", 7);
                        try {
                            if(!ServiceStarter.isVivoOrOppo()) {
                                ServiceStarter.startServiceCompat(ActivityTracker.getContext(), broadcast);
                            }
                        } catch (Throwable ignored) {

                        }
                    }
                    // If the clean screen is already on top, return early. Nothing is opened and
                    // notification NOTIFY_DRAG is not cancelled; the click statistic is still sent and
                    // the service is stopped for this start right away.
                    if (SilverActivity.class.getName().equals(ActivityStackUtil.getTopActivityName(context))){
                        StatisticSpec.sendNewEvent(eventBuilder.build());
                        stopSelf(startId);
                        return Service.START_NOT_STICKY;
                    }
                }
                Intent navigationIntent = new Intent();
                // A tap from the statistic source opens notification 15 with navigation key 5; any
                // other source opens notification 1 with key 3.
                if (VALUE_NOTIFICATION_BAR_STATISTIC.equals(from)) {
                    navigationIntent.putExtra("notification", 15);
                    navigationIntent.putExtra("navigation_key", 5);
                    HomeLaunchHelper.startNavigationExternal(context, navigationIntent);
                } else {
                    navigationIntent.putExtra("notification", 1);
                    navigationIntent.putExtra("navigation_key", 3);
                    HomeLaunchHelper.startNavigationExternal(context, navigationIntent);
                }

                // NOTIFY_DRAG is cancelled after navigating in both cases.
                NotificationHelper.getInstance(context).cancel(NotificationHelper.NOTIFY_DRAG);
            } else if (ACTION_ACCELERATE.equals(action)) {//其他通知栏栏入口
                CommonUtils.collapseStatusBar(context);
                Intent navigationIntent = new Intent();
                navigationIntent.putExtra("notification", 10);
                navigationIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                // Accelerate opens notification 10 with the from-notification flag, and only the
                // navigation key depends on the source: 5 for the statistic source, 3 otherwise.
                if (VALUE_NOTIFICATION_BAR_STATISTIC.equals(from)) {
                    navigationIntent.putExtra("navigation_key", 5);
                    HomeLaunchHelper.startNavigationExternal(context, navigationIntent);
                } else {
                    navigationIntent.putExtra("navigation_key", 3);
                    HomeLaunchHelper.startNavigationExternal(context, navigationIntent);
                }
            } else if (ACTION_MANAGE.equals(action)) {
                CommonUtils.collapseStatusBar(context);
                Intent navigationIntent = new Intent();
                navigationIntent.putExtra("notification", 0);
                navigationIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                navigationIntent.putExtra("navigation_key", 5);
                HomeLaunchHelper.startNavigationExternal(context, navigationIntent);
            } else if (ACTION_NOTIFICATION_SETTINGS.equals(action)) {
                CommonUtils.collapseStatusBar(context);
                // The status bar is collapsed either way, but settings navigation is skipped when
                // the settings screen is already on top.
                if (!NotificationSettingsActivity.class.getName().equals(ActivityStackUtil.getTopActivityName(context))) {
                    Intent navigationIntent = new Intent();
                    navigationIntent.putExtra("notification", 2);
                    navigationIntent.putExtra("navigation_key", 5);
                    HomeLaunchHelper.startNavigationExternal(context, navigationIntent);
                }
            } else if (ACTION_CLEAN_CANCELED.equals(action)) {
                // Nothing is opened; only the final event is changed, so it is sent as a cancel
                // instead of a click.
                eventBuilder.setActionId("cancel");
            } else if (ACTION_CLEAN_WECHAT.equals(action)) {
                CommonUtils.collapseStatusBar(context);
                Intent navigationIntent = new Intent();
                navigationIntent.putExtra("notification", 4);
                navigationIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                navigationIntent.putExtra("navigation_key", 5);
                HomeLaunchHelper.startNavigationExternal(context, navigationIntent);
            } else if (ACTION_WX_AD.equals(action)) {
                CommonUtils.collapseStatusBar(context);
                // Opens through startHomeTab with no navigation key, and tags the final event with
                // the ad source "business".
                Intent i = new Intent();
                i.putExtra("notification", 19);
                i.putExtra(EXTRA_FROM_NOTIFICATION, true);
                HomeLaunchHelper.startHomeTab(context, i);
                eventBuilder.setAdSource("business");
            } else if (ACTION_CPU_COOL.equals(action)) {
                CommonUtils.collapseStatusBar(context);
                Intent navigationIntent = new Intent();
                navigationIntent.putExtra("notification", 8);
                navigationIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                navigationIntent.putExtra("navigation_key", 5);
                HomeLaunchHelper.startNavigationExternal(context, navigationIntent);
            } else if (ACTION_SUPER_POWER.equals(action)) {
                CommonUtils.collapseStatusBar(context);
                Intent navigationIntent = new Intent();
                navigationIntent.putExtra("notification", 9);
                navigationIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                navigationIntent.putExtra("navigation_key", 5);
                HomeLaunchHelper.startNavigationExternal(context, navigationIntent);
            }else if (ACTION_VIRUS_KILL.equals(action)) {
                CommonUtils.collapseStatusBar(context);
                Intent navigationIntent = new Intent();
                navigationIntent.putExtra("notification", 13);
                navigationIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                navigationIntent.putExtra("navigation_key", 3);
                HomeLaunchHelper.startNavigationExternal(context, navigationIntent);
            }else if (ACTION_SPACE.equals(action)) {
                CommonUtils.collapseStatusBar(context);
                Intent navigationIntent = new Intent();
                navigationIntent.putExtra("notification", 12);
                navigationIntent.putExtra(EXTRA_FROM_NOTIFICATION, true);
                navigationIntent.putExtra("navigation_key", 3);
                HomeLaunchHelper.startNavigationExternal(context, navigationIntent);
            } else if (ACTION_WEATHER_RESIDENT.equals(action)) {
                // Both weather actions skip collapsing the status bar and open notification 18
                // with key 3. They differ only in the extra event they send.
                Intent navigationIntent = new Intent();
                navigationIntent.putExtra("notification", 18);
                navigationIntent.putExtra("navigation_key", 3);
                HomeLaunchHelper.startNavigationExternal(context, navigationIntent);
                StatisticEvent event = new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("permanent")
                        .setPageName("notification")
                        .setPosition("weather")
                        .build();
                StatisticSpec.sendNewEvent(event);
            } else if (ACTION_WEATHER_PUSH.equals(action)) {
                Intent navigationIntent = new Intent();
                navigationIntent.putExtra("notification", 18);
                navigationIntent.putExtra("navigation_key", 3);
                HomeLaunchHelper.startNavigationExternal(context, navigationIntent);
                StatisticEvent event = new StatisticEvent.Builder()
                        .setActionId("click")
                        .setType("weather")
                        .setPageName("notification")
                        .build();
                StatisticSpec.sendNewEvent(event);
            }

            // Sent once for every non-null intent, after any branch has changed the builder.
            StatisticSpec.sendNewEvent(eventBuilder.build());
        }
        // The Handler is bound to the looper of the calling thread. stopSelf(startId) stops the
        // service only if no later start has arrived, so a second tap within the second keeps it
        // alive until its own delayed stop.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf(startId);
            }
        }, 1000);


        // Not restarted by the system if killed, so a tap that has not been handled is not
        // redelivered.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
