/*
 * Decides which screen opens on unlock and keeps the local records that gate it. showUnlockBanner
 * asks AutoCleanAdGate whether the auto-clean ad may appear, falling back to the business banner
 * and then the auto-clean banner. AutoCleanAdGate keeps the day's ad shows as one
 * "timestamp,count" string, read by isAdShownTooMany and advanced by recordAdShown.
 * AutoCleanBannerSettings keeps its own limits and history in PreferenceUtil, and recordEnterTime
 * and recordDisplay write the values its daily checks read.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.AndroidVersion;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.ui.home.AutoBusinessBannerActivity;
import com.zenretec.ui.home.AutoCleanActivity;
import com.zenretec.ui.home.AutoCleanBannerActivity;
import com.zenretec.ui.power.charging.ChargingProtectionActivity;
import com.zenretec.util.AppUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.PreferenceUtil;

import java.util.List;

public class AutoCleanHelper {

    /**
     * Does nothing without a context or storage permission. When the local auto-clean switch is
     * off, the ad gate is skipped. In both branches AutoCleanBannerActivity is tried only when
     * AutoBusinessBannerActivity.launch returns false, and both receive the same label.
     */
    public static void showUnlockBanner(final Context context) {
        if (null == context) {
            return;
        }
        if (!PermissionManager.hasStoragePermissions(context)) {
            return;
        }
        if (CleanConfig.isAutoCleanLocalSwitch()) {
            if (AutoCleanAdGate.shouldShowAd()) {
                com.zenretec.ui.home.AutoCleanActivity.launch(context);
            } else if (!AutoBusinessBannerActivity.launch(context, "解锁")) {
                AutoCleanBannerActivity.launchBanner(context, "解锁");
            }
        } else {
            if (!AutoBusinessBannerActivity.launch(context, "解锁")) {
                AutoCleanBannerActivity.launchBanner(context, "解锁");
            }
        }
    }


    /**
     * Gate for the auto-clean ad; each check in shouldShowAd must pass, and the first failing one
     * returns false.
     */
    public static class AutoCleanAdGate {
        private static final String AD_SHOW_TIMES_KEY = "key_switch_auto_clean_ad_show_times";
        public static final String AD_TIMES_KEY = "key_switch_auto_clean_ad_times";

        public static boolean shouldShowAd() {
            //Step1：距离上一次清理时长(毫秒)
            long val = System.currentTimeMillis() - CleanConfig.getCleanFinishTime();
            // Example: with a cloud gap of 3,600,000 ms and the last clean finished 1,800,000 ms
            // ago, val is not above the gap and the ad is refused; a val exactly equal to the gap
            // is refused too.
            if (val <= CleanConfig.getCloudAutoCleanGapMillis() ) {
                return false;
            }

            //Step2： 自动清理开关是否打开
            if (!CleanConfig.isAutoCleanLocalSwitch()) {
                return false;
            }

            //Step3： 广告展示是否过多
            boolean tooMany = isAdShownTooMany();
            if (tooMany) {
                return false;
            }

            //Step4： 自动清理页面是否已打开
            boolean autoCleanActivity = isAutoCleanActivityOpen();
            if (autoCleanActivity) {
                return false;
            }

            //Step5：间隔天数内，不弹出
            long day = CleanConfig.getFirstLaunchWhenLaunchDays();
            // The day count from getFirstLaunchWhenLaunchDays must be strictly greater than the
            // configured interval; equal values refuse.
            boolean dialogHasNotShownMoreThanIntervalDay = (day > CleanConfig.getAutoCleanDialogIntervalDay());
            if (!dialogHasNotShownMoreThanIntervalDay) {
                return false;
            }

            // Shows only when AppUtils lists no activities, or when its single activity is
            // ChargingProtectionActivity; any other stack returns false.
            int size = AppUtils.getActivities().size();
            if (size == 1 && AppUtils.getActivities().get(0) instanceof ChargingProtectionActivity) {
                return true;
            }

            //Step6：其他情况不弹出
            return size <= 0;
        }

        /**
         * Parses the stored pair and compares today's count with the limit under AD_TIMES_KEY,
         * which defaults to 5. Example: "T,3" with T today gives 3 >= 5, false; "T,5" gives true.
         * A limit of 0 blocks whenever a well-formed record exists. An empty, malformed or
         * unparsable record leaves the result false, because parse errors are caught.
         */
        public static boolean isAdShownTooMany() {
            boolean result = false;

            try {
                String adShowTimesStr = CleanConfig.getPairValue(AutoCleanAdGate.AD_SHOW_TIMES_KEY);
                if (!TextUtils.isEmpty(adShowTimesStr)) {
                    String[] adShowTimesTmp = adShowTimesStr.split(",");
                    if (adShowTimesTmp != null && adShowTimesTmp.length == 2) {
                        //上次广告弹出的时间
                        long adShowLastTime = Long.parseLong(adShowTimesTmp[0]);
                        if (DateUtils2.isToday(adShowLastTime)) {//是今天
                            int showTimes = Integer.parseInt(adShowTimesTmp[1]);
                            //广告展示次数上限
                            int adLimitTime = CleanConfig.getIntOrDefault(AD_TIMES_KEY, 5);

                            result = (0 == adLimitTime) || (showTimes >= adLimitTime);
                        } else {
                            //不是今天：次数上限为0时不弹
                            result = CleanConfig.getIntOrDefault(AD_TIMES_KEY, 5) == 0;
                        }
                    }
                }
            } catch (Throwable e) {
            }

            return result;
        }

        /**
         * Returns true as soon as any activity reported as started by ActivityTracker is an
         * AutoCleanActivity; an empty list gives false.
         */
        public static boolean isAutoCleanActivityOpen() {
            boolean open = false;
            List<Activity> activities = ActivityTracker.getInstance().getStartedActivities();
            if (EmptyUtils.isCollectionEmpty(activities)) {
                return open;
            }
            for (Activity activity : activities) {
                if (activity instanceof AutoCleanActivity) {
                    open = true;
                    break;
                }
            }
            return open;
        }

        /**
         * 累计广告展示次数
         */
        public static void recordAdShown() {
            // A same-day show increments the count and keeps the stored timestamp, so "T,2" today
            // becomes "T,3" and the record stays dated to the day's first show. The early return
            // skips the reset below. A record from an earlier day, a missing record or any parse
            // failure falls through to a fresh "now,1".
            try {
                String adShowTimesStr = CleanConfig.getPairValue(AutoCleanAdGate.AD_SHOW_TIMES_KEY);
                if (!TextUtils.isEmpty(adShowTimesStr)) {
                    String[] adShowTimesTmp = adShowTimesStr.split(",");
                    if (adShowTimesTmp != null && adShowTimesTmp.length == 2) {
                        //上次广告弹出的时间
                        long adShowLastTime = Long.parseLong(adShowTimesTmp[0]);
                        if (DateUtils2.isToday(adShowLastTime)) {//是今天
                            //加一次次数
                            int timesNumber = Integer.parseInt(adShowTimesTmp[1]) + 1;

                            //数据（时间,次数）存入本地
                            CleanConfig.setStringPref(AutoCleanAdGate.AD_SHOW_TIMES_KEY, adShowLastTime + "," + timesNumber);
                            return;
                        }
                    }

                }
            } catch (Throwable t) {
            }

            CleanConfig.setStringPref(AutoCleanAdGate.AD_SHOW_TIMES_KEY, System.currentTimeMillis() + "," + 1);

        }

    }


    /**
     * Gate and counters for the auto-clean banner, separate from the ad record above. Cloud values
     * arrive through the setters, and local history arrives through recordEnterTime and
     * recordDisplay.
     */
    public static class AutoCleanBannerSettings {

        private static final String LAST_ENTER_APP_KEY = "time_last_enter_app_except_auto_clean_banner";
        private static final String LOCAL_DISPLAY_TIME_KEY = "key_local_time_display";
        private static final String DAY_DISPLAY_COUNT_KEY = "key_local_day_display_times_number";
        private static final String INTERVAL_DAY_KEY = "cloud_auto_clean_banner_interval_day";
        private static final String DISPLAY_TIMES_LIMIT_KEY = "key_cloud_display_times_limit";
        private static final String CLOUD_SWITCH_KEY = "cloud_switch_auto_clean_banner";

        public static void recordEnterTime() {
            PreferenceUtil.put(LAST_ENTER_APP_KEY, System.currentTimeMillis());
        }

        /**
         * Every check must pass: a supported Android version, the app in the background, no app
         * entry recorded today, a daily count below the limit (default 1), a switch equal to 1
         * (default off), and a day count above the interval (default 1). Example: with limit 1 and
         * one display today, 1 >= 1 refuses.
         */
        public static boolean shouldShowBanner() {
            if (!AndroidVersion.isSupported()) {
                return false;
            }

            // 前台不弹
            if (AppUtils.isAppForeground()) {
                return false;
            }

            // 今天进入过应用，不弹
            if (DateUtils2.isToday(getLastEnterTime())) {
                return false;
            }

            // 超过了云控设置的每天可展示次数，不弹
            if (getDailyDisplayCount() >= getDisplayTimesLimit()) {
                return false;
            }

            // 总开关
            if (!isBannerSwitchOn()) {
                return false;
            }

            // 超过设置的间隔天数之后可以弹出
            return CleanConfig.getFirstLaunchWhenLaunchDays() > getIntervalDay();
        }

        private static int getIntervalDay() {
            // 获取配置的间隔天数，如果未配置，默认为1天可弹出
            return PreferenceUtil.get(INTERVAL_DAY_KEY, 1);
        }

        public static int getDisplayTimesLimit() {
            // 获取配置的每天可以展示的次数，如果未配置，默认为1次可弹出
            return PreferenceUtil.get(DISPLAY_TIMES_LIMIT_KEY, 1);
        }


        private static boolean isBannerSwitchOn() {
            // 如果未配置，默认为0，即关闭
            return PreferenceUtil.get(CLOUD_SWITCH_KEY, 0) == 1;
        }

        public static long getLastDisplayTime() {
            return PreferenceUtil.get(LOCAL_DISPLAY_TIME_KEY, 0L);
        }

        public static long getLastEnterTime() {
            return PreferenceUtil.get(LAST_ENTER_APP_KEY, 0L);
        }

        /**
         * A count is reported only for the day of the last display. A count stored on an earlier
         * day reads as 0, so the count resets at the day change without any write.
         */
        public static int getDailyDisplayCount() {
            // 当天已经展示了多少次
            if (DateUtils2.isToday(getLastDisplayTime())) {
                return PreferenceUtil.get(DAY_DISPLAY_COUNT_KEY, 0);
            } else {
                return 0;
            }
        }

        /**
         * On a new day getDailyDisplayCount already returns 0, so both branches give 1 there; on
         * the same day, two earlier displays become 3. The timestamp is rewritten on every call.
         */
        public static void recordDisplay() {
            // 记录Banner弹出
            int newCount = getDailyDisplayCount();
            if (DateUtils2.isToday(getLastDisplayTime())) {
                ++newCount;
            } else {
                newCount = 1;
            }
            PreferenceUtil.put(DAY_DISPLAY_COUNT_KEY, newCount);
            PreferenceUtil.put(LOCAL_DISPLAY_TIME_KEY, System.currentTimeMillis());
        }

        /**
         * -3 means not set and leaves the stored interval unchanged; setDisplayTimesLimit has no
         * such check and stores any value.
         */
        public static void setIntervalDay(int intervalDays) {
            if (intervalDays == -3) {
                return;
            }
            PreferenceUtil.put(INTERVAL_DAY_KEY, intervalDays);
        }

        public static void setDisplayTimesLimit(int maxPerDay) {
            PreferenceUtil.put(DISPLAY_TIMES_LIMIT_KEY, maxPerDay);
        }

        public static void setBannerSwitch(int cloudSwitch) {
            // -3 not set
            if (cloudSwitch == -3) {
                return;
            }

            PreferenceUtil.put(CLOUD_SWITCH_KEY, cloudSwitch);
        }

    }
}
