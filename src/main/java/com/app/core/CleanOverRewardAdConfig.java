/*
 * Settings for the reward ad shown after cleaning finishes. It supplies the preference keys that
 * the base class reads for the switch, deep link, show limit, show count and interval, with
 * defaults of switch off, zero interval days and one show. isAdEnabled requires all four
 * base-class checks to pass.
 */
package com.app.core;

public class CleanOverRewardAdConfig extends AdConfigBase {

    public static final String SWITCH_KEY ="key_switch_clean_over_reward_ad" ;
    public static final String DEEP_LINK_KEY ="key_clean_over_reward_ad_deep_link" ;

    public static final String LIMIT_TIMES_KEY = "key_switch_clean_over_reward_ad_times";
    /**
     * Unlike the other keys this one is private, so outside code reaches it only through
     * getAdShowTimesKey.
     */
    private static final String SHOW_TIMES_KEY = "key_clean_over_reward_ad_show_times" ;

    public static final String INTERVAL_DAY_KEY = "key_clean_over_reward_ad_interval_day";

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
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
    protected String getPageName() {
        return "cleanFinish";
    }

    @Override
    protected String getPosition() {
        return "backAD";
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return DEEP_LINK_KEY;
    }

    @Override
    public String getAdLimitTimesKey() {
        return LIMIT_TIMES_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return SHOW_TIMES_KEY;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 1;
    }

    @Override
    public String createDefDeepLink() {
        //代表奖励视频
        return "business2345://com.octopus.clean:8888/cloudAd?data={\"action\":\"rewardVideo\",\"adId\":\"100753\"}";
    }

    @Override
    public boolean isAdEnabled() {
        // The checks short-circuit in order, so once one fails the later ones are not evaluated.
        return canShowSwitchOn() &&
                isOutOfIntervalDay() &&
                !isOutOfShowTimesLimit()&&
                !isMember() ;
    }
}
