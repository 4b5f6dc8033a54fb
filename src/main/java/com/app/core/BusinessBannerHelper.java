/*
 * Keeps the business banner's cloud-configured switch, daily show limit, interval in hours and day
 * threshold in preferences, and decides from them whether the banner may show now. shouldShow
 * combines these values with the time since recordShowTime was last called and with whether the
 * app is in the foreground. The daily count is stored under a key that ends with today's day key,
 * so each day's count starts from 0.
 */
package com.app.core;

import com.zenretec.library.util.AndroidVersion;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.util.AppUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.PreferenceUtil;

public class BusinessBannerHelper {


    private static final String switchKey = "key_cloud_config_switch_business_banner";
    private static final String showTimesKey = "key_cloud_config_business_banner_show_times";
    private static final String interDaysKey = "key_cloud_config_business_banner_inter_days";
    private static final String showIntervalKey = "key_cloud_config_business_banner_show_interval";
    private static final String lastShowTimeKey = "key_business_banner_show_last_time";
    private static final String todayShowNumberKey = "key_today_business_banner_show_number";

    /**
     * A value of -3 is ignored and leaves the stored limit unchanged; setInterDays and setSwitch
     * treat -3 the same way.
     */
    public static void setShowTimes(int showTimes) {
        if (showTimes == -3) {
            return;
        }
        PreferenceUtil.put(showTimesKey, showTimes);
    }

    public static void setInterDays(int interDays) {
        if (interDays == -3) {
            return;
        }
        PreferenceUtil.put(interDaysKey, interDays);
    }

    /**
     * With no stored show times the limit is 0, and 0 >= 0 makes this return false until
     * setShowTimes stores a positive value. The final test needs
     * CleanConfig.getFirstLaunchWhenLaunchDays() to be strictly greater than the stored inter
     * days.
     */
    public static boolean shouldShow() {
        if (!AndroidVersion.isSupported()
                || AppUtils.isAppForeground()
                || getTodayShowNumber() >= getShowTimes()
                || !isIntervalElapsed()
                || !isSwitchOn()) {
            return false;
        }
        return CleanConfig.getFirstLaunchWhenLaunchDays() > getInterDays();
    }

    public static float getShowInterval() {
        return PreferenceUtil.get(showIntervalKey, 0f).floatValue();
    }

    public static int getInterDays() {
        return PreferenceUtil.get(interDaysKey, 0).intValue();
    }

    /**
     * Negative values are dropped; unlike the int setters, this one does not check for -3.
     */
    public static void setShowInterval(float showInterval) {
        if (showInterval < 0) {
            return;
        }
        PreferenceUtil.put(showIntervalKey, showInterval);
    }

    public static int getShowTimes() {
        return PreferenceUtil.get(showTimesKey, 0).intValue();
    }

    public static long getLastShowTime() {
        return PreferenceUtil.get(lastShowTimeKey, 0L).longValue();
    }

    public static void setSwitch(int isSwitchOn) {
        if (isSwitchOn == -3) {
            return;
        }
        PreferenceUtil.put(switchKey, isSwitchOn);
    }

    public static boolean isSwitchOn() {
        return PreferenceUtil.get(switchKey, 0).intValue() == 1;
    }

    public static int getTodayShowNumber() {
        return PreferenceUtil.get(todayShowNumberKey +
                DateUtils2.formatDayKey(System.currentTimeMillis()), 0).intValue();
    }

    /**
     * Stores the count exactly as given for the current day; it does not add to the stored value.
     */
    public static void setTodayShowNumber(int num) {
        PreferenceUtil.put(todayShowNumberKey +
                DateUtils2.formatDayKey(System.currentTimeMillis()), num);
    }

    public static boolean isIntervalElapsed() {
        // The interval is in hours, so 1.5 gives 5,400,000 ms. With the default of 0 and no
        // recorded show, this is true at once.
        long interval = (long) (getShowInterval() * 60 * 60 * 1000f);
        return getLastShowTime() + interval <= System.currentTimeMillis();
    }

    public static void recordShowTime() {
        PreferenceUtil.put(BusinessBannerHelper.lastShowTimeKey, System.currentTimeMillis());
    }
}
