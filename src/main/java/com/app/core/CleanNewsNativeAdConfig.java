/*
 * Supplies the settings for one native ad policy on the "main" page. It gives a fixed ad id, a
 * switch key that defaults to off, and an interval-day key whose default is 0, while the limit,
 * show-count and deep-link keys are left null.
 */
package com.app.core;

/**
 * 资讯列表自渲染广告策略控制
 *
 */
public class CleanNewsNativeAdConfig extends BaseAdPolicy {

    public static final String SWITCH_KEY = "key_switch_clean_news_native_ad";
    public static final String INTERVAL_KEY = "key_clean_news_native_ad_interval_day";

    @Override
    protected String getPageName() {
        return "main";
    }

    @Override
    protected String getPosition() {
        return "midAD";
    }

    @Override
    public String getAdId() {
        return "10074401";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_KEY;
    }

    /**
     * The three null keys mean this policy gives no show-limit, show-count or deep-link setting of
     * its own.
     */
    @Override
    public String getAdLimitTimesKey() {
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
        return SWITCH_KEY;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }
}
