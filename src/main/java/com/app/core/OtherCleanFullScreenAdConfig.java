package com.app.core;

/**
 * Full-screen ad on the cleaning page of the other clean features, off by default.
 */
public class OtherCleanFullScreenAdConfig extends Task {

    public static final String SWITCH_KEY = "sp_key_switch_other_clean_full_screen_ad_screen";
    public static final String TIMES_SWITCH_KEY = "sp_key_switch_other_clean_full_screen_ad_times";
    public static final String DEEP_LINK_KEY = "sp_key_other_clean_full_screen_ad_deep_link";
    private static final String SHOW_TIMES_KEY = "sp_key_other_clean_full_screen_ad_show_times";
    public static final String INTERVAL_DAY_KEY = "sp_key_other_clean_full_screen_ad_interval_day";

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
        return SWITCH_KEY;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }

    @Override
    public String getAdLimitTimesKey() {
        return TIMES_SWITCH_KEY;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdShowTimesKey() {
        return SHOW_TIMES_KEY;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEP_LINK_KEY;
    }

    @Override
    public String createDefDeepLink() {
        return "business2345://com.octopus.clean:8888/cloudAd?data={\"action\":\"native\",\"adId\":\"10080401\",\"uiStyle\":1}";
    }

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public boolean isAdEnabled() {
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit() && !isMember();
    }
}
