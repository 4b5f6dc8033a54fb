package com.app.core;

/**
 * 会员充值弹窗里的奖励视频广告. The cloud sets its switch and deep
 * link; members never see it.
 */
public class GenericRewardAd extends AdConfigBase {
    public static final String KEY_SWITCH = "key_switch_vip_recharge_ad";
    public static final String KEY_DEEP_LINK = "key_vip_recharge_reward_ad_deep_link";

    @Override
    protected String getPageName() {
        return "vipRecharge";
    }

    @Override
    protected String getPosition() {
        return "rewardAD";
    }

    @Override
    public String getAdSwitchKey() {
        return KEY_SWITCH;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return true;
    }

    @Override
    public String getAdIntervalDayKey() {
        return "";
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
        return "";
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
        return canShowSwitchOn() && !isMember();
    }
}
