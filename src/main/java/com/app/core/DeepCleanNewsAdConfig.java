/*
 * Fixed settings for one native ad, read through BaseAdPolicy: a page name, a position, an ad id,
 * and preference keys for the switch and the interval days.
 */
package com.app.core;

public class DeepCleanNewsAdConfig extends BaseAdPolicy {

    public static final String SWITCH_KEY = "key_switch_deep_clean_news_native_ad";
    public static final String INTERVAL_DAY_KEY = "key_deep_clean_news_native_ad_interval_day";

    @Override
    protected String getPageName() {
        return "cleanFinish";
    }

    @Override
    protected String getPosition() {
        return "renderingAD";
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
        return INTERVAL_DAY_KEY;
    }

    /**
     * This getter and the next two return null, so this config names no preference key for a show
     * limit, a deep link or a show count.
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
