/*
 * Supplies the settings for a reward video ad on the same clean-finish page, at position "backAD".
 * It mirrors the full-screen config with its own preference keys, which carry no "sp_" prefix, and
 * the same defaults: switch off, limit 1, interval 0 days. The inherited checks read these keys,
 * and isAdEnabled combines them.
 */
package com.app.core;

/**
 * <pre>
 * @description： 清理完毕页 激励视频广告配置
 * </pre>
 */
public class CleanRewardAdConfig extends AdConfigBase {

    /**
     * 是否显示广告
     */
    public static final String REWARD_AD_SWITCH_KEY = "key_switch_other_clean_over_reward_ad";

    /**
     * 广告数据带有的DeepLink
     */
    public static final String REWARD_AD_DEEP_LINK_KEY = "key_other_clean_over_reward_ad_deep_link";

    /**
     * 限制展示总次数 默认1次
     */
    public static final String REWARD_AD_SWITCH_TIMES_KEY = "key_switch_other_clean_over_reward_ad_times";

    /**
     * 间隔天数 默认0次
     */
    public static final String REWARD_AD_INTERVAL_DAY_KEY = "key_other_clean_over_reward_ad_interval_day";

    /**
     * 已展示次数
     */
    private static final String REWARD_AD_SHOW_TIMES_KEY = "key_other_clean_over_reward_ad_show_times";

    @Override
    protected String getPageName() {
        return "cleanFinish";
    }

    @Override
    protected String getPosition() {
        return "backAD";
    }

    /**
     * 默认开关是否打开，默认关闭
     *
     * @return boolean
     */
    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }

    @Override
    public String createDefDeepLink() {
        // Fixed default deep link whose JSON data names the rewardVideo action and an ad id, with
        // no orientation field.
        return "businessapp://clean.example:8888/cloudAd?data={\"action\":\"rewardVideo\",\"adId\":\"100753\"}";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdIntervalDayKey() {
        return REWARD_AD_INTERVAL_DAY_KEY;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 1;
    }

    @Override
    public String getAdLimitTimesKey() {
        return REWARD_AD_SWITCH_TIMES_KEY;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return REWARD_AD_DEEP_LINK_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return REWARD_AD_SHOW_TIMES_KEY;
    }

    @Override
    public String getAdSwitchKey() {
        return REWARD_AD_SWITCH_KEY;
    }

    @Override
    public boolean isAdEnabled() {
        // Enabled only if the switch and interval checks pass while the show-limit and member
        // checks return false. Evaluation stops at the first failing check.
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit() && !isMember();
    }
}
