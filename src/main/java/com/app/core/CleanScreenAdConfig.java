/*
 * Supplies the settings for the full-screen ad on the cleaning page, with position
 * "cleaningFullAD". The Task base class reads them through the overridden getters: preference keys
 * for the on/off switch, the show-count limit, the shown count, the deep link and the day
 * interval, plus defaults of switch off, limit 0 and interval 0. isAdEnabled combines the
 * base-class checks so that the ad counts as enabled only when all four pass.
 */
package com.app.core;

public class CleanScreenAdConfig extends Task {

    // clean full screen ad parameters
    public static final String switchKey2 = "sp_key_switch_clean_full_screen_ad_screen";
    public static final String timesSwitchKey = "sp_key_switch_clean_full_screen_ad_times";
    public static final String deepLinkKey2 = "sp_key_clean_full_screen_ad_deep_link";
    private static final String showTimesKey2 = "sp_key_clean_full_screen_ad_show_times";
    public static final String intervalDayKey2 = "sp_key_clean_full_screen_ad_interval_day";

    @Override
    protected String getPageName() {
        return "cleaning";
    }

    @Override
    protected String getPosition() {
        return "cleaningFullAD";
    }

    @Override
    public String getAdSwitchKey() {
        return switchKey2;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }

    @Override
    public String getAdLimitTimesKey() {
        return timesSwitchKey;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdShowTimesKey() {
        return showTimesKey2;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return deepLinkKey2;
    }

    @Override
    public String createDefDeepLink() {
        // Deep link used when none is stored under the deep-link key; it is returned exactly as
        // written.
        return "business2345://com.octopus.clean:8888/cloudAd?data={\"action\":\"native\",\"adId\":\"10080401\",\"uiStyle\":1}";
    }

    @Override
    public String getAdIntervalDayKey() {
        return intervalDayKey2;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public boolean isAdEnabled() {
        // The && chain stops at the first failing check, so later checks run only when the earlier
        // ones pass.
        return canShowSwitchOn() && isOutOfIntervalDay()
                && (!isOutOfShowTimesLimit())
                && (!isMember());
    }
}
