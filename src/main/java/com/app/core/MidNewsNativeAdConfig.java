package com.app.core;

/**
 * Settings for the second mid ad on the main page. Only the switch and interval-day keys are set.
 */
public class MidNewsNativeAdConfig extends BaseAdPolicy {

    // home deep more2 parameters
    public static final String switchKey3 = "key_switch_more_two_news_native_ad";
    public static final String intervalDayKey3 = "key_deep_more_two_native_ad_interval_day";

    @Override
    protected String getPageName() {
        return "main";
    }

    @Override
    protected String getPosition() {
        return "midAD2";
    }

    @Override
    public String getAdSwitchKey() {
        return switchKey3;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }

    @Override
    public String getAdLimitTimesKey() {
        // Null keys: this ad has no show-count limit, no show counter and no stored deep link.
        return null;
    }


    @Override
    public String getAdShowTimesKey() {
        return null;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return null;
    }

    @Override
    public String getAdId() {
        return "";
    }

    @Override
    public String getAdIntervalDayKey() {
        return intervalDayKey3;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }
}
