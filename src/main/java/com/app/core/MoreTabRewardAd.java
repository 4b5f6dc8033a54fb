/*
 * Configures the more-tab reward video ad: its page and position names, the preference keys for
 * its switch, interval days and deep link, and a built-in default deep link. The switch defaults
 * to off and the interval to 0 days. Show-count limits are disabled by null keys and a limit of 0.
 */
package com.app.core;

import com.zenretec.library.util.statistic.StatisticEvent;

/**
 * “更多”Tab 奖励视频广告，深度链接: <br />
 * {"action":"rewardVideo","adId":"100754"}
 */

public class MoreTabRewardAd extends AdConfigBase {

    public static final String KEY_SWITCH = "key_switch_more_tab_reward_ad";

    public static final String KEY_INTERVAL_DAY = "key_more_tab_reward_ad_interval_day";

    public static final String KEY_DEEP_LINK = "key_more_tab_reward_ad_deep_link";

    @Override
    protected String getPageName() {
        return "main";
    }

    @Override
    protected String getPosition() {
        return "midAD3";
    }

    @Override
    public String getAdSwitchKey() {
        return KEY_SWITCH;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }

    @Override
    public String getAdIntervalDayKey() {
        return KEY_INTERVAL_DAY;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return KEY_DEEP_LINK;
    }

    @Override
    public String createDefDeepLink() {
        return "business2345://com.octopus.clean:8888/cloudAd?data={\"action\":\"rewardVideo\",\"adId\":\"100754\"}";
    }

    @Override
    public String getAdShowTimesKey() {
        return null;
    }

    @Override
    public String getAdLimitTimesKey() {
        return null;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public boolean isAdEnabled() {
        // All three must hold: switch on, interval elapsed and the user not a member.
        return canShowSwitchOn() && isOutOfIntervalDay() && !isMember();
    }

    @Override
    public StatisticEvent getClickEvent() {
        // No click or show statistic event of its own.
        return null;
    }

    @Override
    public StatisticEvent getShowEvent() {
        return null;
    }
}
