package com.app.core;

/**
 * 清理完毕页返回插屏广告 (clean, deep clean), off until the switch key turns it on.
 */
public class CleanBackInsertAd extends AdConfigBase2 {
    public static final String SWITCH_KEY_SCREEN = "key_switch_clean_over_screen_ad_screen";
    public static final String DEEP_LINK_KEY = "key_clean_over_screen_ad_deep_link";
    public static final String TIMES_KEY = "key_switch_clean_over_screen_ad_times";
    public static final String INTERVAL_DAY_KEY = "key_clean_over_screen_ad_interval_day";
    private static final String SHOW_TIMES_KEY = "key_clean_over_screen_ad_show_times";

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY_SCREEN;
    }

    @Override
    protected String getPageName() {
        return "cleanFinish";
    }

    @Override
    protected String getPosition() {
        return "backinsertAD";
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
    }

    @Override
    public String getAdId() {
        return "";
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEP_LINK_KEY;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdLimitTimesKey() {
        return TIMES_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return SHOW_TIMES_KEY;
    }

    @Override
    public boolean isAdEnabled() {
        return canShowSwitchOn()
                && isOutOfIntervalDay()
                && !isOutOfShowTimesLimit()
                && !isMember();
    }

    @Override
    public String createDefDeepLink() {
        return "business2345://com.octopus.clean:8888/cloudAd?data={\"action\":\"interstitial\",\"adId\":\"101130\"}";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }
}
