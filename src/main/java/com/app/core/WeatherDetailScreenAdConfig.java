/*
 * Ad configuration for the weather detail full-screen placement, with its own preference keys for
 * the switch, show count, show limit and day interval.
 */
package com.app.core;

public class WeatherDetailScreenAdConfig extends AdConfigBase2 {

    public static final String SWITCH_KEY = "key_switch_weather_detail_screen_ad_screen";
    private static final String SHOW_TIMES_KEY = "key_weather_detail_screen_ad_show_times";
    public static final String LIMIT_TIMES_KEY = "key_weather_detail_screen_ad_times";
    public static final String INTERVAL_DAY_KEY = "key_weather_detail_screen_ad_interval_day";

    @Override
    protected String getPageName() {
        return "weather";
    }

    @Override
    protected String getPosition() {
        return "fullscreen";
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }

    @Override
    public boolean isAdEnabled() {
        // All four gates must pass: the switch is on (it defaults off), the day interval has
        // elapsed, the show limit has not been reached, and the user is not a member.
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit() && !isMember();
    }

    @Override
    public String getAdId() {
        // The ad id is empty; a default deep link is supplied by createDefDeepLink instead.
        return "";
    }



    @Override
    public String createDefDeepLink() {
        // Returned as a fixed string with embedded JSON, whose quotes are escaped for Java.
        return "business2345://com.octopus.clean:8888/cloudAd?data={\"action\":\"interstitial\",\"adId\":\"100980\"}";
    }

    @Override
    public String getAdShowTimesKey() {
        return SHOW_TIMES_KEY;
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
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
    }

    @Override
    public int getAdIntervalDayDefault() {
        // The default interval is 0 days, used when the interval key has no stored value.
        return 0;
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return "";
    }
}
