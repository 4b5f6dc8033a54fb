/*
 * Ad configuration for the weather notification slot, giving AdConfigBase3 its ad id, preference
 * keys, defaults, position and page name. The switch defaults to off and the interval-day default
 * is 0.
 */
package com.app.core;

public class WeatherNotificationAdConfig extends AdConfigBase3 {
    private static final String SCREEN_SHOW_TIMES_KEY = "key_weather_notification_screen_ad_show_times";
    public static final String INTERVAL_DAY_KEY = "key_weather_notification_ne_ad_interval_day";
    public static final String TIMES_KEY = "key_weather_notification_ne_ad_times";
    public static final String SWITCH_KEY = "key_switch_weather_notification_ne_ad_screen";

    @Override
    public String getAdId() {
        return "10074701";
    }

    @Override
    public String getAdLimitTimesKey() {
        return TIMES_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return SCREEN_SHOW_TIMES_KEY;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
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
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }

    /**
     * All four checks must hold; unlike DefaultAdConfig, reaching the show-times limit disables
     * the ad.
     */
    @Override
    public boolean isAdEnabled() {
        return canShowSwitchOn()
                && isOutOfIntervalDay()
                && !isOutOfShowTimesLimit()
                && !isMember();
    }

    /**
     * Returns an empty string rather than null, unlike DefaultAdConfig.
     */
    @Override
    public String getAdShowDeepLinkKey() {
        return "";
    }

    @Override
    protected String getPosition() {
        return "unionAD";
    }

    @Override
    protected String getPageName() {
        return "out";
    }
}
