/*
 * Supplies the settings for one ad slot on the "cleaning" page through the getters
 * InsertAdStatistics asks for: a fixed ad id, page and position labels, default values, and the
 * key strings for its switch, deep link, show-times and interval-day values. isAdEnabled combines
 * four inherited checks into one yes or no.
 */
package com.app.core;

public class CleanScreenAdConfig2 extends InsertAdStatistics {
    public static final String SCREEN_SWITCH_KEY = "key_switch_other_clean_screen_ad_screen";
    public static final String DEEP_LINK_KEY = "key_other_clean_screen_ad_deep_link";
    public static final String TIMES_SWITCH_KEY = "key_switch_other_clean_screen_ad_times";
    /**
     * Unlike the other keys this one is private, so outside code reaches it only through
     * getAdShowTimesKey.
     */
    private static final String SHOW_TIMES_KEY = "key_other_clean_screen_ad_show_times";
    public static final String  INTERVAL_DAY_KEY = "key_other_clean_screen_ad_interval_day";

    @Override
    public String getAdId() {
        return "100743";
    }

    @Override
    public boolean isAdEnabled() {
        // && stops at the first false check, so later checks run only when earlier ones pass; the
        // result is false whenever isMember() is true.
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
