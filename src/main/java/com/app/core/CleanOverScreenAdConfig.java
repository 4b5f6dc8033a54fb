/*
 * Supplies AdConfigBase2 with the settings of one ad placement. These are the preference keys for
 * its switch, deep link, show limit, shown count and day interval, its page and position names,
 * and a default deep link. isAdEnabled combines four inherited checks.
 */
package com.app.core;

public class CleanOverScreenAdConfig extends AdConfigBase2 {
    public static final String SWITCH_KEY_SCREEN = "key_switch_other_clean_over_screen_ad_screen";
    public static final String DEEP_LINK_KEY = "key_other_clean_over_screen_ad_deep_link";
    public static final String TIMES_KEY = "key_other_clean_over_screen_ad_times";
    public static final String INTERVAL_DAY_KEY = "key_other_clean_over_screen_ad_interval_day";

    /**
     * Private, unlike the other keys, so it is handed out only through getAdShowTimesKey.
     */
    private static final String SHOW_TIMES_KEY = "key_other_clean_over_screen_ad_show_times";
    private static final boolean SWITCH_DEF_ON = false;

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY_SCREEN;
    }

    @Override
    protected String getPageName() {
        return "cleanFinish";
    }

    @Override
    protected String getPosition() {
        return "backinsertAD";
    }

    @Override
    public boolean isSwitchDefaultON() {
        return SWITCH_DEF_ON;
    }

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
    }

    @Override
    public String getAdId() {
        return "";
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEP_LINK_KEY;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdLimitTimesKey() {
        return TIMES_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return SHOW_TIMES_KEY;
    }

    @Override
    public boolean isAdEnabled() {
        // All four must hold: the switch is on, the day interval has passed, the show limit is not
        // reached, and the user is no member. && stops at the first false, so the later checks do
        // not run in that case.
        return canShowSwitchOn()
                && isOutOfIntervalDay()
                && !isOutOfShowTimesLimit()
                && !isMember();
    }

    @Override
    public String createDefDeepLink() {
        return "business2345://com.octopus.clean:8888/cloudAd?data={\"action\":\"interstitial\",\"adId\":\"101130\"}";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }
}
