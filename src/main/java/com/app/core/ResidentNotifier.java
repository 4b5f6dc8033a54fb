/*
 * Builds and posts a notification that shows either weather data or notification-clean data,
 * through one lazily created singleton whose fields carry state between calls. show stores the
 * weather data and loads its icon with Glide, and postNotification then builds and posts the
 * weather layout. refreshNotification swaps in new clean or weather data and reposts.
 * buildNotification returns a ready Notification, preferring weather when push is enabled and the
 * weather data is complete. The resident weather notification and the clean notification are
 * posted under the same id, so loadCancelled stops a late icon load from replacing a clean
 * notification posted after it; fromType only decides whether postNotification sends a statistics
 * event.
 */
package com.app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zenretec.R;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.imageloader.ImageLoadListener;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.daemon.wallpaper.WallpaperHelper;
import com.zenretec.ui.notifyclean.NotificationCleanService;
import com.zenretec.ui.notifyclean.NotificationInfo;
import com.zenretec.ui.notifyclean.NotifyCleanManager;
import com.zenretec.ui.weather.WeatherHelper;
import com.zenretec.util.ActivityUtil;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.notificationmanage.NotificationHandleService;
import com.zenretec.util.notificationmanage.NotificationHelper;

import java.util.ArrayList;

/**
 * 负责常驻通知的构建、显示和数据刷新，整合常驻清理模块与常驻天气模块
 */
public class ResidentNotifier {

    // 刷新通知数据，来源是清理模块
    public static final int FROM_CLEAN = 1;
    // 刷新通知数据，来源是天气模块
    public static final int FROM_WEATHER = 2;

    // 需要在通知中展示的清理数据
    private ArrayList<NotificationInfo> notifications;
    // 需要在通知中展示的天气数据
    private WeatherHolder weatherData;
    // 天气图标
    private Bitmap weatherIcon;
    // 当前负责刷新的模块
    private int fromType;
    // 为 true 时忽略天气图标的加载结果
    private boolean loadCancelled;

    private ResidentNotifier() {
    }

    /**
     * 构建垃圾清理的通知对象
     */
    private Notification buildCleanNotification(Context context) {
        // Returns null without building when there is no context or no clean list has been
        // supplied yet; callers then post nothing.
        if (context == null || notifications == null) {
            return null;
        }
        // The helper comes from the tracker's context, not the argument, and its title color and
        // background check decide the text colors below.
        NotificationHelper notificationHelper = NotificationHelper.getInstance(ActivityTracker.getContext());
        int contentTitleColor = notificationHelper.getTitleColor();
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_fast_clean);
        int[] imageViewIDs = {R.id.ivIcon1, R.id.ivIcon2, R.id.ivIcon3, R.id.ivIcon4, R.id.ivIcon5};

        // 隐藏全部图标
        remoteViews.setViewVisibility(imageViewIDs[0], View.GONE);
        remoteViews.setViewVisibility(imageViewIDs[1], View.GONE);
        remoteViews.setViewVisibility(imageViewIDs[2], View.GONE);
        remoteViews.setViewVisibility(imageViewIDs[3], View.GONE);
        remoteViews.setViewVisibility(imageViewIDs[4], View.GONE);

        // Fills the count text and shows up to five icons from the deduplicated list; a null
        // result means the list was empty, so no notification is built.
        ArrayList<NotificationInfo> distinctList = bindNotifyItems(context, remoteViews,
                R.id.tvCleanCount, imageViewIDs);

        if (distinctList == null) {
            return null;
        }

        // White text is applied only when the helper reports a nonzero title color and a dark
        // background; otherwise the layout's own colors remain.
        if (contentTitleColor != 0 && notificationHelper.isDarkBackground()) {
            remoteViews.setTextColor(R.id.tvCleanCount, 0xFFFFFFFF);
            remoteViews.setTextColor(R.id.tvNotifyDesc, 0xFFFFFFFF);
        }

        // Five icon slots exist, so the description appears only when more distinct packages exist
        // than can be shown; with exactly five it stays hidden.
        if (distinctList.size() > 5) {
            remoteViews.setViewVisibility(R.id.tvNotifyDesc, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.tvNotifyDesc, View.GONE);
        }

        // 点击清理按钮，立即清理所有通知
        Intent batchCleanIntent = new Intent(context, NotificationCleanService.class);
        batchCleanIntent.setAction("action.2345.notification_clean");
        // Both PendingIntents here use request code 0 with FLAG_UPDATE_CURRENT but differ by
        // action, so they stay distinct and each keeps its own intent.
        PendingIntent batchCleanPendingIntent = PendingIntent.getService(context, 0, batchCleanIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btnClean, batchCleanPendingIntent);

        // 点击通知内容面板展开
        Intent notifyListIntent = new Intent(context, NotificationCleanService.class);
        notifyListIntent.setAction("action.2345.notification_list");
        PendingIntent cleanListPendingIntent = PendingIntent.getService(context, 0, notifyListIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layoutNotifyClean, cleanListPendingIntent);

        NotificationCompat.Builder builder = com.zenretec.targetsdk.NotificationHelper.newNotificationBuilder("weather");
        builder.setContent(remoteViews)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.resident_notify_clean_small_icon);

        return builder.build();
    }

    /**
     * 构建天气通知，weatherBean 需包含地区信息和天气数据
     */
    private Notification buildWeatherNotification(Context context, WeatherHolder weatherBean, Bitmap icon,
                                                  boolean isResident) {
        // Requires a context plus area info and weather data; the no-clear support check below
        // then gates the whole weather layout, so a false result also yields null.
        if (context == null || !isWeatherValid(weatherBean)) {
            return null;
        }
        if (!CleanConfig.isNotifySupportNoClear()) {
            return null;
        }
        RemoteViews remoteViews = new RemoteViews("com.octopus.clean", R.layout.weather_notification);

        // 展示天气内容
        WeatherHolder.WeatherData weatherData = weatherBean.getWeatherData();
        // 地区名称
        String locationName = WeatherHelper.getLocationName();
        // White background by default; it becomes transparent further down on dark notification
        // themes.
        remoteViews.setInt(R.id.rl_weather_content, "setBackgroundResource", R.color.white);
        // 天气详情
        remoteViews.setTextViewText(R.id.tv_weather_title, locationName + " " + weatherData.getTemperature() + "°");
        remoteViews.setTextViewText(R.id.tv_weather_desc, weatherData.getTemperatureMin() + "~" + weatherData.getTemperatureMax() + "° " + weatherData.getWeather());
        remoteViews.setTextViewText(R.id.tv_weather_subTitle, weatherData.getAirQuality() + " " + weatherData.getAirQualityDesc());
        remoteViews.setTextColor(R.id.tv_weather_subTitle, WeatherHelper.getAirQualityColor(weatherData.getAirQuality()));
        remoteViews.setInt(R.id.tv_weather_subTitle, "setBackgroundResource", WeatherHelper.getAirQualityIcon(weatherData.getAirQuality()));
        // 天气图标
        if (icon != null && !icon.isRecycled()) {
            remoteViews.setBitmap(R.id.img_weather_icon, "setImageBitmap", icon);
        }

        // 仅常驻通知展示通知清理相关元素
        if (isResident && NotifyCleanManager.isResidentEnabled()) {
            remoteViews.setViewVisibility(R.id.ll_notify_layout, View.VISIBLE);
            if (NotifyCleanManager.isNotifyOpen() && !EmptyUtils.isCollectionEmpty(notifications)) {
                remoteViews.setViewVisibility(R.id.tv_notify_close_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.ll_notify_open_layout, View.VISIBLE);
                // 最多展示三个通知图标
                bindNotifyItems(context, remoteViews, R.id.tv_notify_clean_title, R.id.image_notify_1, R.id.image_notify_2, R.id.image_notify_3);
            } else {
                remoteViews.setViewVisibility(R.id.tv_notify_close_layout, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.ll_notify_open_layout, View.GONE);
            }
            // 点击区域-展开通知栏面板
            Intent notifyListIntent = new Intent(context, NotificationCleanService.class);
            notifyListIntent.setAction("action.2345.notification_list");
            PendingIntent cleanListPendingIntent = PendingIntent.getService(context, 0, notifyListIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.ll_notify_layout, cleanListPendingIntent);
        } else {
            remoteViews.setViewVisibility(R.id.ll_notify_layout, View.GONE);
        }

        // 深色背景下使用白色文字和透明背景
        NotificationHelper notificationHelper = NotificationHelper.getInstance();
        // Uses the no-argument getInstance, unlike the clean builder; on dark themes the title and
        // description turn white and the white background becomes transparent.
        if (notificationHelper.getTitleColor() != 0 && notificationHelper.isDarkBackground()) {
            remoteViews.setTextColor(R.id.tv_weather_title, 0xFFFFFFFF);
            remoteViews.setTextColor(R.id.tv_weather_desc, 0xFFFFFFFF);
            remoteViews.setInt(R.id.rl_weather_content, "setBackgroundResource", R.color.transparent);
        }

        Intent intent = new Intent();
        // 通知栏固有点击动作
        intent.setClass(context, NotificationHandleService.class);
        intent.setAction(isResident ? "action.2345.weather.notice.resident" : "action.2345.weather.notice.push");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = com.zenretec.targetsdk.NotificationHelper.newNotificationBuilder("weather");
        builder.setContent(remoteViews)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH).setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.resident_notification_icon);

        // Ongoing only for the resident variant, so a pushed weather notification stays
        // dismissible.
        if (CleanConfig.isNotifySupportNoClear()) {
            builder.setOngoing(isResident);
        }

        return builder.build();
    }

    /**
     * Weather counts as complete only when the holder, its area info and its weather data are all
     * non-null.
     */
    private boolean isWeatherValid(WeatherHolder weatherBean) {
        return weatherBean != null && weatherBean.getAreaInfo() != null && weatherBean.getWeatherData() != null;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE thread-safely on first access to SingletonHolder,
     * with no locking in this class.
     */
    public static ResidentNotifier getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ResidentNotifier INSTANCE = new ResidentNotifier();
    }

    /**
     * 负责加载图标，加载结束后展示通知
     *
     * @param weatherBean 依赖的天气数据
     * @param isResident  是否是常驻通知
     */
    private void loadIconThenNotify(final Context context, final WeatherHolder weatherBean, final boolean isResident) {
        if (context == null || !isWeatherValid(weatherBean)) {
            return;
        }

        // Clears any cancellation from an earlier clean refresh, so only a refresh arriving after
        // this point drops this load's result.
        loadCancelled = false;
        String iconUrl = weatherBean.getWeatherData().getWeatherIcon();
        // Without an icon URL the notification is posted at once with no bitmap.
        if (TextUtils.isEmpty(iconUrl)) {
            postNotification(context, weatherBean, null, isResident);
            return;
        }

        // The callback runs later; context, weatherBean and isResident are captured, while
        // weatherIcon and loadCancelled are read from the singleton at callback time.
        GlideImageLoader.loadWithListener(context, iconUrl, new ImageLoadListener() {
            @Override
            public void onLoadSuccess(Drawable drawable) {
                // A null drawable on success posts nothing, unlike onLoadFail, which posts without
                // an icon.
                if (!loadCancelled && drawable != null) {
                    // Recycles the previous bitmap before replacing it, so the field holds only
                    // the latest loaded icon.
                    if (weatherIcon != null) {
                        weatherIcon.recycle();
                        weatherIcon = null;
                    }
                    weatherIcon = WallpaperHelper.drawableToBitmap(drawable);
                    postNotification(context, weatherBean, weatherIcon, isResident);
                }
            }

            @Override
            public void onLoadFail() {
                // A failed load still posts the weather notification without an icon, unless a
                // clean refresh has cancelled it meanwhile.
                if (!loadCancelled) {
                    postNotification(context, weatherBean, null, isResident);
                }
            }
        });
    }

    /**
     * 展示天气通知
     */
    private void postNotification(Context context, WeatherHolder weatherBean, Bitmap icon, boolean isResident) {
        if (context == null) {
            return;
        }
        if (!CleanConfig.isNotifySupportNoClear()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification notification = buildWeatherNotification(context, weatherBean, icon, isResident);
        if (notification == null) {
            return;
        }
        // Resident and pushed weather notifications use separate ids, so both can be visible; the
        // resident id is also the one refreshNotification uses for the clean notification.
        if (isResident) {
            manager.notify(265, notification);
        } else {
            manager.notify(263, notification);
        }
        // The show event is sent only for resident posts made while fromType is FROM_CLEAN and the
        // app is in the foreground.
        if (fromType == FROM_CLEAN && ActivityUtil.isAppForeground(ActivityTracker.getContext()) && isResident) {
            StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                    .setType("permanent").setPageName("notification").setPosition("weather").build());
        }
    }

    /**
     * 绑定通知栏列表项，按包名去重后，赋到远程视图
     *
     * @param context     上下文，方便处理字符串
     * @param remoteViews 视图
     * @param title       通知项标题位置
     * @param iconIds     通知项图标位置
     * @return 去重后的通知列表，无可展示数据时为 null
     */
    private ArrayList<NotificationInfo> bindNotifyItems(Context context, RemoteViews remoteViews, int title, int... iconIds) {
        // A null or empty list returns null and leaves the remote views untouched;
        // buildCleanNotification treats this as nothing to show.
        if (context == null || remoteViews == null || EmptyUtils.isCollectionEmpty(notifications)) {
            return null;
        }

        // 标题
        int titleCount = notifications.size();
        // Distinct entries keep first-seen order: for packages [a, b, a, empty] the list becomes
        // [a, b], while the title count stays 4.
        ArrayList<NotificationInfo> distinctList = new ArrayList<>(notifications.size());
        for (int i = 0; i < titleCount; i++) {
            final NotificationInfo current = notifications.get(i);
            if (current != null) {
                String currentPkg = current.pkg;
                // 没有包名的通知不加入列表
                boolean hit = TextUtils.isEmpty(currentPkg);
                if (!TextUtils.isEmpty(currentPkg)) {
                    // 依据包名进行去重
                    for (int j = 0; j < distinctList.size(); j++) {
                        NotificationInfo old = distinctList.get(j);
                        if (old != null && currentPkg.equals(old.pkg)) {
                            hit = true;
                            break;
                        }
                    }
                }
                if (!hit) {
                    distinctList.add(current);
                }
            }
        }

        // 标题添加红色数字以示区分
        remoteViews.setTextViewText(title, Html.fromHtml(context.getString(R.string.notification_clean_count_red,
                titleCount)));

        // 依次展示去重后通知的图标
        if (!EmptyUtils.isIntArrayEmpty(iconIds)) {
            // Icon slots are filled in order from the distinct list; for [a, b] and five slots,
            // slots one and two get icons and the loop stops at the third.
            int imageViewIndex = 0;
            for (int imageViewId : iconIds) {
                if (imageViewIndex < distinctList.size()) {
                    NotificationInfo info = distinctList.get(imageViewIndex);
                    // An entry without an icon still uses up its slot, leaving that view in
                    // whatever visibility it already had.
                    if (info != null && info.icon != null) {
                        remoteViews.setImageViewBitmap(imageViewId, info.icon);
                        remoteViews.setViewVisibility(imageViewId, View.VISIBLE);
                    }
                    imageViewIndex++;
                } else {
                    break;
                }
            }
        }

        return distinctList;
    }

    /**
     * 构建通知：天气数据有效时优先天气通知，否则为清理通知
     */
    public Notification buildNotification(Context context, ArrayList<NotificationInfo> notifications) {
        // From here on postNotification sends no show event until fromType is set back to
        // FROM_CLEAN.
        this.fromType = FROM_WEATHER;
        this.notifications = notifications;
        // Weather wins only when push is enabled and weatherData, set by show or
        // refreshNotification, is complete; otherwise the clean layout is built, which may return
        // null.
        if (WeatherHelper.isPushEnabled() && isWeatherValid(weatherData)) {
            // Reuses the last loaded icon, which is null if no load has succeeded yet.
            return buildWeatherNotification(context, weatherData, weatherIcon, true);
        }
        return buildCleanNotification(context);
    }

    /**
     * 根据开关加载天气图标并展示天气通知
     */
    public void show(Context context, boolean isResident, WeatherHolder weatherBean) {
        this.fromType = FROM_CLEAN;
        this.weatherData = weatherBean;
        // When push is enabled both branches post a resident notification; a non-resident call
        // without push posts a non-resident one only if the notify switch is on.
        if (isResident) {
            if (WeatherHelper.isPushEnabled()) {
                loadIconThenNotify(context, weatherBean, true);
            }
        } else {
            if (WeatherHelper.isPushEnabled()) {
                loadIconThenNotify(context, weatherBean, true);
            } else if (WeatherHelper.isNotifyEnabled()) {
                loadIconThenNotify(context, weatherBean, false);
            }
        }
    }

    /**
     * 刷新已有通知
     *
     * @param from          调用来源：1-清理，2-天气
     * @param weatherBean   天气数据
     * @param notifications 需要展示的通知列表
     */
    public void refreshNotification(Context context, int from, WeatherHolder weatherBean, ArrayList<NotificationInfo> notifications) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        this.fromType = from;
        if (from == FROM_CLEAN) {
            // A clean refresh removes the resident notification first; if notify listening is off,
            // nothing replaces it.
            manager.cancel(265);
        }
        this.weatherData = weatherBean;
        this.notifications = notifications;
        if (from == FROM_CLEAN) {
            // 忽略仍在进行的天气图标加载
            loadCancelled = true;
            // The clean notification is posted under the resident id only when notify listening is
            // open and the list yields a notification.
            if (NotifyCleanManager.isNotifyOpen()) {
                Notification notification = buildCleanNotification(context);
                if (notification != null) {
                    manager.notify(265, notification);
                }
            }
        } else if (from == FROM_WEATHER) {
            // A weather refresh reposts with the last loaded icon instead of loading again, so a
            // changed icon URL is not fetched here.
            if (WeatherHelper.isPushEnabled() && isWeatherValid(weatherBean)) {
                postNotification(context, weatherBean, weatherIcon, true);
            }
        }
    }
}
