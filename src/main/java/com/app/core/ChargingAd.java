/*
 * Supplies the Task base class with the preference keys for one full-screen ad's switch, deep
 * link, show limit, show count and interval days, plus a default deep link and defaults that
 * Task's own checks read. The switch defaults to off, and both the interval-day and show-limit
 * defaults are zero.
 */
package com.app.core;

public class ChargingAd extends Task {

    public static final String SWITCH_KEY = "sp_key_switch_charging_protection_full_screen_ad_screen";
    public static final String DEEP_LINK_KEY = "sp_key_charging_protection_full_screen_ad_deep_link";
    public static final String LIMIT_TIMES_KEY = "sp_key_switch_charging_protection_full_screen_ad_times";

    /**
     * Unlike the other keys this one is private, so outside code reaches it only through
     * getAdShowTimesKey.
     */
    private static final String SHOW_TIMES_KEY = "sp_key_charging_protection_full_screen_ad_show_times";
    public static final String INTERVAL_DAY_KEY = "sp_key_charging_protection_full_screen_ad_interval_day";

    @Override
    public boolean isAdEnabled() {
        // All four checks must agree, and && stops at the first failing one, so a switched-off ad
        // never runs the interval, count or membership checks.
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit() && !isMember();
    }

    @Override
    protected String getPageName() {
        return "out";
    }

    @Override
    protected String getPosition() {
        return "fullscreen";
    }

    @Override
    public String createDefDeepLink() {
        return "business2345://com.octopus.clean:8888/cloudAd?data={\"action\":\"native\",\"adId\":\"10105301\",\"uiStyle\":1}";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdLimitTimesKey() {
        return LIMIT_TIMES_KEY;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEP_LINK_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return SHOW_TIMES_KEY;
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
