/*
 * Stores and reads two hot-app display settings as integers in PreferenceUtil under fixed keys:
 * one for the home page and one for the cleanup-finished page, plus an app count for the
 * cleanup-finished page. Each page's hot apps are enabled only when its switch value equals 1 and
 * CleanConfig.getFirstLaunchWhenLaunchDays() is strictly greater than that page's stored interval.
 * The setters and readers share only these preference keys, so they may be called in any order.
 */
package com.app.core;

import com.zenretec.util.CleanConfig;
import com.zenretec.util.PreferenceUtil;

public class HotAppConfig {

    private static final String homePageHotAppsSwitchKey = "key_switch_home_page_hot_apps";
    private static final String cleanOverHotAppsSwitchKey = "key_switch_clean_over_hot_apps";

    private static final String homePageHotAppIntervalDayKey = "key_home_page_hot_app_interval_day";
    private static final String cleanOverHotAppIntervalDayKey = "key_clean_over_hot_app_interval_day";

    private static final String cleanOverAppNumKey = "key_clean_over_app_num";

    /**
     * @param isEnable 0为关闭，1为开启
     *                 设置首页热门应用是否显示
     */
    public static void setHomePageHotAppsSwitch(int isEnable) {
        PreferenceUtil.putValue(homePageHotAppsSwitchKey, isEnable);
    }

    /**
     * @param days 间隔天数
     *             设置首页热门应用在距离APP首次启动天数大于“指定天数”后才显示
     */
    public static void setHomePageHotAppIntervalDay(int days) {
        PreferenceUtil.putValue(homePageHotAppIntervalDayKey, days);
    }

    /**
     * 获取首页热门应用是否显示
     */
    public static boolean isHomePageHotAppsEnabled() {
        // Any stored value other than 1 counts as off, including the default 0 when nothing was
        // ever set; a value such as 2 is not treated as on.
        final boolean switchOn = PreferenceUtil
                .getValue(homePageHotAppsSwitchKey, 0) == 1;
        // The comparison is strict: with the default interval 0, a day count of 0 fails and 1
        // passes; with interval 3, day 3 still fails and day 4 passes.
        final boolean timeSatisfied = CleanConfig.getFirstLaunchWhenLaunchDays()
                > getHomePageHotAppIntervalDay();
        return switchOn && timeSatisfied;
    }

    /**
     * 获取首页热门应用设置间隔天数
     */
    public static int getHomePageHotAppIntervalDay() {
        return PreferenceUtil.getValue(homePageHotAppIntervalDayKey, 0);
    }

    /**
     * @param isEnable 0为关闭，1为开启
     *                 设置应用清理完成页热门应用是否显示
     */
    public static void setCleanOverHotAppsSwitch(int isEnable) {
        PreferenceUtil.putValue(cleanOverHotAppsSwitchKey, isEnable);
    }

    /**
     * @param days 间隔天数
     *             设置应用清理完成页热门应用在距离APP首次启动天数大于“指定天数”后才显示
     */
    public static void setCleanOverHotAppIntervalDay(int days) {
        PreferenceUtil.putValue(cleanOverHotAppIntervalDayKey, days);
    }

    /**
     * 获取应用清理完成页热门应用是否显示
     */
    public static boolean isCleanOverHotAppsEnabled() {
        final boolean switchOn = PreferenceUtil
                .getValue(cleanOverHotAppsSwitchKey, 0) == 1;
        // This is the same rule as the home page, but checked against the clean-over interval, so
        // the two pages can become enabled on different days.
        final boolean timeSatisfied = CleanConfig.getFirstLaunchWhenLaunchDays()
                > getCleanOverHotAppIntervalDay();
        return switchOn && timeSatisfied;
    }

    /**
     * 获取应用清理完成页热门应用设置间隔天数
     */
    public static int getCleanOverHotAppIntervalDay() {
        return PreferenceUtil
                .getValue(cleanOverHotAppIntervalDayKey, 0);
    }

    /**
     * @param appCount 应用个数，小于0时忽略
     *                 设置应用清理完成页热门应用设置个数
     */
    public static void setCleanOverAppNum(int appCount) {
        // A negative count is dropped silently, so the previously stored count, or the default 0,
        // stays in place.
        if (appCount >= 0) {
            PreferenceUtil.putValue(cleanOverAppNumKey, appCount);
        }
    }

    /**
     * 获取应用清理完成页热门应用设置个数
     */
    public static int getCleanOverAppNum() {
        return PreferenceUtil.getValue(cleanOverAppNumKey, 0);
    }

}
