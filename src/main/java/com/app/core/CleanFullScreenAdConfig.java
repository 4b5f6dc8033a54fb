/*
 * Supplies the settings for a full-screen video ad on the clean-finish page: page name
 * "cleanFinish", position "backFullAD", preference keys and defaults. The keys cover the switch,
 * deep link, show limit, interval and shown count. The defaults are switch off, show limit 1 and
 * interval 0 days. The inherited checks work from these keys and defaults, and isAdEnabled
 * combines those checks into one answer.
 */
package com.app.core;

/**
 * 清理完毕页 返回全屏广告
 */
public class CleanFullScreenAdConfig extends AdEventBase {
    /**
     * 是否显示广告
     */
    public static final String FULL_SCREEN_AD_SWITCH_KEY = "sp_key_switch_other_clean_over_full_screen_video_ad";

    /**
     * 广告数据带有的DeepLink
     */
    public static final String FULL_SCREEN_AD_DEEP_LINK_KEY = "sp_key_other_clean_over_full_screen_video_ad_deep_link";

    /**
     * 限制展示总次数 默认1次
     */
    public static final String FULL_SCREEN_AD_SWITCH_TIMES_KEY = "sp_key_switch_other_clean_over_full_screen_video_ad_times";

    /**
     * 间隔天数 默认0次
     */
    public static final String FULL_SCREEN_AD_INTERVAL_DAY_KEY = "sp_key_other_clean_over_full_screen_video_ad_interval_day";

    /**
     * 已展示次数
     */
    private static final String FULL_SCREEN_AD_SHOW_TIMES_KEY = "sp_key_other_clean_over_full_screen_video_ad_show_times";

    @Override
    protected String getPageName() {
        return "cleanFinish";
    }

    @Override
    protected String getPosition() {
        return "backFullAD";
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
        // Fixed default deep link whose JSON data names the fullScreenVideo action, an ad id and
        // orientation 1.
        return "businessapp://clean.example:8888/cloudAd?data={\"action\":\"fullScreenVideo\",\"adId\":\"100824\",\"orientation\":1}";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdIntervalDayKey() {
        return FULL_SCREEN_AD_INTERVAL_DAY_KEY;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 1;
    }

    @Override
    public String getAdLimitTimesKey() {
        return FULL_SCREEN_AD_SWITCH_TIMES_KEY;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return FULL_SCREEN_AD_DEEP_LINK_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return FULL_SCREEN_AD_SHOW_TIMES_KEY;
    }

    @Override
    public String getAdSwitchKey() {
        return FULL_SCREEN_AD_SWITCH_KEY;
    }

    @Override
    public boolean isAdEnabled() {
        // True only when the switch and interval checks pass and both the show-limit and member
        // checks return false. The && chain stops at the first failing check.
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit() && !isMember();
    }
}
