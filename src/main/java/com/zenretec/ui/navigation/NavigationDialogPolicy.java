/*
 * Applies the daily limits for showing the launch screen to external-scene launches. One cloud
 * switch turns the feature on, and a local preference holds "firstShowMillis,count" for the
 * current day. NavigationActivity checks isFeatureEnabled and isDayLimitReached before showing the
 * launch screen. recordShow updates the counter, keeping the first timestamp while it is still
 * today and otherwise restarting at the current time with count 1.
 */
package com.zenretec.ui.navigation;

import android.text.TextUtils;

import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.util.CleanConfig;

/**
 * 外部场景开屏展示规则
 */
public class NavigationDialogPolicy {

    /** 一天展示多次时需要满足的规则 */
    public static class ShowCounter {

        /** 是否已达开屏展示次数上限 */
        public static boolean isDayLimitReached() {
            try {
                String pref = CleanConfig.getLocalTimesShowedExternalOpenScreenAd();
                if (!TextUtils.isEmpty(pref)) {
                    String[] prefArray = pref.split(",");
                    if (prefArray != null && prefArray.length == 2) {
                        boolean sameDay = DateUtils2.isToday(Long.parseLong(prefArray[0]));
                        if (sameDay) {
                            int showTimes = Integer.parseInt(prefArray[1]);
                            int maxTimes = CleanConfig.getCloudTimesExternalOpenScreenAd();
                            // Example: a stored "T,5" with T today and a cloud maximum of 5
                            // returns true. A maximum of 0 means no limit, and values from an
                            // earlier day are ignored.
                            if (maxTimes != 0 && showTimes >= maxTimes) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
            return false;
        }

        public static boolean isFeatureEnabled() {
            return CleanConfig.isCloudSwitchExternalOpenScreenAd();
        }

        /** 统计每日开屏页使用次数 */
        public static void recordShow() {
            try {
                String pref = CleanConfig.getLocalTimesShowedExternalOpenScreenAd();
                if (!TextUtils.isEmpty(pref)) {
                    String[] prefArray = pref.split(",");
                    if (prefArray != null && prefArray.length == 2) {
                        long time = Long.parseLong(prefArray[0]);
                        boolean sameDay = DateUtils2.isToday(time);
                        if (sameDay) {
                            int showTimes = Integer.parseInt(prefArray[1]);
                            // The original timestamp is kept, so the count stays tied to the day
                            // it started. For example, "T,2" becomes "T,3".
                            CleanConfig.setLocalTimesShowedExternalOpenScreenAd(time + "," + (showTimes + 1));
                            return;
                        }
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
            // Reached for an empty, malformed or earlier-day value, all of which restart the count
            // at 1.
            CleanConfig.setLocalTimesShowedExternalOpenScreenAd(System.currentTimeMillis() + "," + 1);
        }
    }
}
