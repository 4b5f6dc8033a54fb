package com.app.core;

/**
 * 清理中插屏广告 (clean, deep clean), off until the switch key turns it on.
 */
public class ScreenAdConfig extends InsertAdStatistics {
    public static final String SCREEN_SWITCH_KEY = "key_switch_clean_screen_ad_screen";
    public static final String DEEP_LINK_KEY = "key_clean_screen_ad_deep_link";
    public static final String TIMES_SWITCH_KEY = "key_switch_clean_screen_ad_times";
    private static final String SHOW_TIMES_KEY = "key_clean_screen_ad_show_times";
    public static final String INTERVAL_DAY_KEY = "key_clean_screen_ad_interval_day";

    @Override
    public String getAdId() {
        return "100743";
    }

    @Override
    public boolean isAdEnabled() {
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit() && !isMember();
    }

    @Override
    protected String getPageName() {
        return "cleaning";
    }

    @Override
    protected String getPosition() {
        return "cleaningAD";
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return SHOW_TIMES_KEY;
    }

    @Override
    public String getAdSwitchKey() {
        return SCREEN_SWITCH_KEY;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEP_LINK_KEY;
    }

    @Override
    public String getAdLimitTimesKey() {
        return TIMES_SWITCH_KEY;
    }
}
