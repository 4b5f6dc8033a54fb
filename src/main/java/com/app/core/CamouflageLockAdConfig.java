/*
 * Configures one full-screen ad placement for the base Task. It supplies the switch and deep-link
 * keys and a default deep link, and returns empty strings or zero for the interval, show-count and
 * limit settings. isAdEnabled combines the inherited checks to decide whether the ad may show.
 */
package com.app.core;

public class CamouflageLockAdConfig extends Task {

    public static final String SWITCH_KEY = "key_switch_camouflage_lock_full_screen_ad";
    public static final String DEEPLINK_KEY = "key_deeplink_camouflage_lock_full_screen_ad";

    @Override
    public boolean isAdEnabled() {
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit() && !isMember();
    }

    @Override
    protected String getPageName() {
        return "out";
    }

    @Override
    protected String getPosition() {
        return "failad";
    }

    @Override
    public String createDefDeepLink() {
        String deepLink = "app://clean.example:8888/cloudAd?data={\"action\":\"native\",\"adId\":\"10107201\",\"uiStyle\":1}";
        return deepLink;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdIntervalDayKey() {
        return "";
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdLimitTimesKey() {
        return "";
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEPLINK_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return "";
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
