/*
 * Configures the weather-notification screen ad on the out page. It gives the storage keys for its
 * switch, shown count, count limit and day interval, plus a default deep link. It decides whether
 * the ad is enabled by combining the switch, interval, count-limit and membership checks.
 */
package com.app.core;

public class WeatherScreenAdConfig extends AdConfigBase2 {


    public static final String SWITCH_KEY = "key_switch_weather_notification_screen_ad_screen";
    public static final String SHOW_TIMES_KEY = "key_weather_notification_screen_ad_show_times";
    public static final String LIMIT_TIMES_KEY = "key_weather_notification_screen_ad_times";
    public static final String INTERVAL_DAY_KEY = "key_weather_notification_screen_ad_interval_day";


    @Override
    public boolean isAdEnabled() {
        // All four conditions must hold: the switch is on, the day interval has passed, the show
        // limit has not been reached and the user is not a member. If any one fails, the ad is
        // disabled.
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit() && !isMember();
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }


    @Override
    protected String getPageName() {
        return "out";
    }

    @Override
    protected String getPosition() {
        return "waetherAD";
    }

    @Override
    public String createDefDeepLink() {
        // Returned as the default deep link; the text is fixed and is not built from the keys
        // above.
        return "business2345://com.octopus.clean:8888/cloudAd?data={\"action\":\"interstitial\",\"adId\":\"100980\"}";
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return SHOW_TIMES_KEY;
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
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return "";
    }
}
