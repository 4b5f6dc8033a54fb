/*
 * Holds fixed settings for the clean-finish news native ad as a BaseAdPolicy subclass: position
 * "renderingAD", page "cleanFinish", an ad id, an interval-day key with default 0, and a switch
 * key that defaults to off. The limit-times, show-times and deep-link keys are returned as null.
 */
package com.app.core;

/**
 * 清理完成 - 资讯原生流广告配置
 */
public class CleanFinishNativeAdConfig extends BaseAdPolicy {

    public static final String AD_INTERVAL_DAY_KEY = "key_clean_over_news_native_ad_interval_day";
    public static final String ADS_SWITCH_KEY = "key_switch_clean_over_news_native_ad";

    @Override
    protected String getPosition() {
        return "renderingAD";
    }

    @Override
    protected String getPageName() {
        return "cleanFinish";
    }

    @Override
    public String getAdId() {
        return "10074901";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdIntervalDayKey() {
        return AD_INTERVAL_DAY_KEY;
    }

    @Override
    public String getAdLimitTimesKey() {
        return null;
    }

    @Override
    public String getAdShowTimesKey() {
        return null;
    }

    @Override
    public String getAdSwitchKey() {
        return ADS_SWITCH_KEY;
    }

    @Override
    public boolean isSwitchDefaultON() {
        // With no stored switch value, the default here is off.
        return false;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return null;
    }
}
