/*
 * Configuration for a rendered native ad on the cleandetail page at position renderingAD. It
 * extends BaseAdPolicy with a fixed ad id, switch and interval-day keys, a default interval of 0
 * and the switch off by default.
 */
package com.app.core;

public class NativeAdConfig extends BaseAdPolicy {

    public final static String NATIVE_AD_SWITCH_KEY = "key_switch_scan_finish_news_native_ad";

    public final static String NATIVE_AD_INTERVAL_DAY_KEY =
            "key_scan_finish_news_native_ad_interval_day";

    @Override
    protected String getPageName() {
        return "cleandetail";
    }

    @Override
    protected String getPosition() {
        return "renderingAD";
    }

    @Override
    public String getAdId() {
        return "10173101";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdIntervalDayKey() {
        return NATIVE_AD_INTERVAL_DAY_KEY;
    }

    @Override
    public String getAdLimitTimesKey() {
        // Null keys for show limit, deep link and show count leave those settings without a stored
        // preference key.
        return null;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return null;
    }

    @Override
    public String getAdShowTimesKey() {
        return null;
    }

    @Override
    public String getAdSwitchKey() {
        return NATIVE_AD_SWITCH_KEY;
    }

    @Override
    public boolean isSwitchDefaultON() {
        //模板渲染广告开关默认关闭
        return false;
    }
}
