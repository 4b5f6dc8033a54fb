/*
 * Central weather logic. It loads weather from JSON cached in CleanConfig or from the network,
 * keeps the latest result in a static holder, and passes it to dispatchWeather. That method posts
 * a WeatherUpdateEvent and then, depending on the request source, refreshes the resident
 * notification or opens the push notice. The class also maps air quality values to colors and
 * icons, and resolves the notify switches, where a stored local switch overrides the cloud one. It
 * sends CoreService the action_request_weather_info intent with a source code, either from a
 * one-shot alarm set for the next 7:00 or from a refresh request that is refused within an hour of
 * the last one.
 */
package com.zenretec.ui.weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.app.core.AutoCleanHelper;
import com.app.core.ResidentNotifier;
import com.app.core.AppLog;
import com.app.core.WeatherHolder;
import com.zenretec.R;
import com.zenretec.data.http.ApiProvider;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.Callback;
import com.zenretec.library.http.HttpResponseUtil;
import com.zenretec.library.http.bean.Response;
import com.zenretec.library.util.LocationCache;
import com.zenretec.os.CoreService;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.weather.model.WeatherEntity;
import com.zenretec.util.CleanConfig;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 天气相关辅助类
 */
public class WeatherHelper {
    /**
     * Source codes carried in the key_weather_request_from extra. dispatchWeather chooses the
     * notification path by these codes, and FROM_PUSH also makes a failed fetch show the unlock
     * banner.
     */
    public static final int FROM_UNKNOWN = 0;
    public static final int FROM_FRAGMENT = 2;
    public static final int FROM_ALARM = 3;
    public static final int FROM_PUSH = 4;
    /**
     * Latest weather passed in by dispatchWeather. It is null until a cached or fetched entity
     * arrives, and all the static getters read from it.
     */
    private static WeatherHolder cachedWeather;

    private static void dispatchWeather(int finalFrom, WeatherEntity entity, boolean isFromWeatherRequest) {
        // A null entity, from failed parsing, leaves the previous cache in place and sends
        // nothing.
        if (entity == null) {
            return;
        }
        cachedWeather = new WeatherHolder(entity);
        // The event carries no data. Subscribers read getCachedWeather, which was already updated
        // on the line above.
        EventBus.getDefault().post(new WeatherUpdateEvent());
        // Alarm and fragment sources show the resident notification with false as the second flag.
        // Push opens WeatherPushNoticeActivity first and then shows it with true. Any other code,
        // including FROM_UNKNOWN, also shows it with true.
        switch (finalFrom) {
            case FROM_ALARM:
            case FROM_FRAGMENT:
                ResidentNotifier.getInstance().show(ActivityTracker.getContext(), false, cachedWeather);
                break;
            case FROM_PUSH:
                WeatherPushNoticeActivity.launch(ActivityTracker.getContext());
                // Only a network result records the request time. loadCachedWeather passes false,
                // so replaying the cache does not reset the one-hour window checked in
                // shouldRequestRefresh.
                if (isFromWeatherRequest) {
                    CleanConfig.recordTimeWeatherOpeningScreenRequest();
                }
                ResidentNotifier.getInstance().show(ActivityTracker.getContext(), true, cachedWeather);
                break;
            default:
                ResidentNotifier.getInstance().show(ActivityTracker.getContext(), true, cachedWeather);
                break;
        }
    }

    /**
     * 获取空气质量状态字体颜色
     */
    public static
    @ColorInt
    int getAirQualityColor(int air_value) {
        int colorId;
        // Each band is an inclusive upper bound, checked in order. For example, 120 fails the 50
        // and 100 checks and lands on air_quality_qingdu. Values above 500 fall to
        // air_quality_baobiao, and negative values match the first band.
        if (air_value <= 50) {
            colorId = R.color.air_quality_you;
        } else if (air_value <= 100) {
            colorId = R.color.air_quality_liang;
        } else if (air_value <= 150) {
            colorId = R.color.air_quality_qingdu;
        } else if (air_value <= 200) {
            colorId = R.color.air_quality_zhongdu_mix;
        } else if (air_value <= 300) {
            colorId = R.color.air_quality_zhongdu_max;
        } else if (air_value <= 500) {
            colorId = R.color.air_quality_yanzhong;
        } else {
            colorId = R.color.air_quality_baobiao;
        }
        return ContextCompat.getColor(ActivityTracker.getContext(), colorId);
    }

    /**
     * 天气信息是否允许通知
     */
    public static boolean isNotifyEnabled() {
        // The cloud value applies only when no local value has been stored.
        if (CleanConfig.hasLocalSwitchWeatherPushNotify()) {
            return CleanConfig.isLocalSwitchWeatherPushNotify();
        } else {
            return CleanConfig.isCloudSwitchWeatherPushNotify();
        }
    }

    /**
     * 天气信息是否允许推送
     */
    public static boolean isPushEnabled() {
        if (CleanConfig.hasLocalSwitchWeatherResidentNotify()) {
            return CleanConfig.isLocalSwitchWeatherResidentNotify();
        } else {
            return CleanConfig.isCloudSwitchWeatherResidentNotify();
        }
    }


    /**
     * 获取缓存中的天气信息
     */
    public static WeatherHolder getCachedWeather() {
        return cachedWeather;
    }

    /**
     * 地区名称
     */
    public static String getLocationName() {
        // Fallback order is the city from the cached weather, then LocationCache's city, then a
        // fixed label. An empty string counts as missing at every step.
        if (cachedWeather != null) {
            WeatherHolder.AreaInfo areaInfo = cachedWeather.getAreaInfo();
            if (areaInfo != null) {
                String cityName = areaInfo.getCityName();
                if (!TextUtils.isEmpty(cityName)) {
                    return cityName;
                }
            }
        }
        String cityName = LocationCache.getCityName();
        if (!TextUtils.isEmpty(cityName)) {
            return cityName;
        }

        return "未知";
    }

    public static void loadCachedWeather(int from) {
        String localWeatherInfo = CleanConfig.getDataWeatherInfo();
        if (TextUtils.isEmpty(localWeatherInfo)) {
            return;
        }
        WeatherEntity entity = null;
        try {
            // Malformed JSON is swallowed and leaves entity null, which dispatchWeather ignores.
            entity = new Gson().fromJson(localWeatherInfo, WeatherEntity.class);
        } catch (Throwable ignored) {

        }
        dispatchWeather(from, entity, false);
    }

    public static void fetchWeather(int from) {
        ApiProvider.getTempApi().getWeatherInfo()
                .enqueue(new Callback<Response<WeatherEntity>>() {
                    @Override
                    public void onResponse(Call<Response<WeatherEntity>> call, Response<WeatherEntity> response) {
                        // A failed status or missing data is sent to onFailure with a null
                        // throwable, so push requests fall back to the banner just as they do on
                        // network errors.
                        if (!HttpResponseUtil.isSuccess(response) || response.getData() == null) {
                            onFailure(call, null);
                            return;
                        }
                        // The entity is saved as JSON before dispatch, so loadCachedWeather has
                        // something to replay once the static cache is gone.
                        CleanConfig.setDataWeatherInfo(new Gson().toJson(response.getData()));
                        dispatchWeather(from, response.getData(), true);
                    }

                    @Override
                    public void onFailure(Call<Response<WeatherEntity>> call, Throwable t) {
                        // Only push-triggered requests have a fallback. Other sources fail
                        // silently and keep the old cache.
                        if (from == FROM_PUSH) {
                            AutoCleanHelper.showUnlockBanner(ActivityTracker.getContext());
                        }
                    }
                });
    }

    public static String getWeatherUrl() {
        return "https://weather-app.example/h5/gold/weather.html#/index";
    }

    /**
     * 获取空气质量 圆形图标
     */
    public static
    @DrawableRes
    int getAirQualityIcon(int air_value) {
        // Uses the same thresholds as getAirQualityColor but returns the matching round drawable.
        if (air_value <= 50) {
            return R.drawable.shape_air_quality_you;
        } else if (air_value <= 100) {
            return R.drawable.shape_air_quality_liang;
        } else if (air_value <= 150) {
            return R.drawable.shape_air_quality_qingdu;
        } else if (air_value <= 200) {
            return R.drawable.shape_air_quality_zhongdu_min;
        } else if (air_value <= 300) {
            return R.drawable.shape_air_quality_zhongdu_max;
        } else if (air_value <= 500) {
            return R.drawable.shape_air_quality_yanzhong;
        } else {
            return R.drawable.shape_air_quality_baobiao;
        }
    }

    public static class WeatherRefreshHelper {
        public static void requestRefreshService(Context context) {
            if (context == null) {
                return;
            }
            if (!shouldRequestRefresh()) {
                return;
            }
            Intent intent = new Intent(context, CoreService.class);
            intent.setAction("action_request_weather_info");
            // With FROM_PUSH, a successful fetch opens WeatherPushNoticeActivity and records the
            // request time through dispatchWeather.
            intent.putExtra("key_weather_request_from", FROM_PUSH);
            ServiceStarter.startServiceCompat(context, intent);
        }

        public static boolean shouldRequestRefresh() {
            // 1小时内已请求
            if (Math.abs(System.currentTimeMillis() - CleanConfig.getTimeWeatherOpeningScreenRequest()) < TimeUnit.HOURS.toMillis(1)) {
                return false;
            }
            // 天气常驻未打开
            if (!CleanConfig.isLocalSwitchWeatherResidentNotify() && !WeatherPushNoticeActivity.isMutexAvailable()) {
                return false;
            }
            // The no-clear support flag also gates the alarm's service intent in buildAlarmIntent.
            if (!CleanConfig.isNotifySupportNoClear()) {
                return false;
            }
            return true;
        }
    }

    public static class WeatherAlarmHelper {
        public static void cancelAlarm(Context context) {
            if (context == null) {
                return;
            }
            // Cancelling needs a matching PendingIntent. When no-clear support is off, none is
            // built and nothing is cancelled.
            PendingIntent intent = buildAlarmIntent(context);
            if (intent == null) {
                return;
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(intent);
                AppLog.debugTag("WeatherHelper", "天气定时闹钟取消了");
            }
        }

        private static PendingIntent buildAlarmIntent(Context context) {
            if (context == null) {
                return null;
            }
            if (!CleanConfig.isNotifySupportNoClear()) {
                return null;
            }
            Intent intent = new Intent(context, CoreService.class);
            intent.setAction("action_request_weather_info");
            intent.putExtra("key_weather_request_from", FROM_ALARM);
            // Request code 2 with this action identifies the alarm's PendingIntent.
            // FLAG_CANCEL_CURRENT cancels any existing one and creates a new one.
            return PendingIntent.getService(context, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        public static void scheduleAlarm(Context context) {
            // Nothing is scheduled when the notify switch resolves to off.
            if (!WeatherHelper.isNotifyEnabled()) {
                return;
            }
            if (context == null) {
                return;
            }
            PendingIntent intent = buildAlarmIntent(context);
            if (intent == null) {
                return;
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                try {
                    // 设置采集时间 单次通知
                    Calendar calendar = Calendar.getInstance();
                    // Sets today at 07:00:00.000 local time. For example, run at 09:30 the time
                    // has already passed, so a day is added and the alarm fires tomorrow at 7:00.
                    // Run at 06:00, it fires today.
                    calendar.set(Calendar.HOUR_OF_DAY, 7);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // 当前时间比设置时间晚，则需要顺延到明天
                    if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    long atTime = calendar.getTimeInMillis();
                    // 执行定时任务
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, atTime, intent);
                    } else {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atTime, intent);
                    }
                    AppLog.debugTag("WeatherHelper", "天气定时闹钟启动：" + atTime);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
