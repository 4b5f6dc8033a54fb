/*
 * Configuration for a full-screen video ad on the cleanFinish page at position backFullAD. It
 * supplies AdEventBase with the preference keys, a default deep link, a default interval of 0 days
 * and a show limit of 1, and decides enablement from four base-class checks.
 */
package com.app.core;

public class FullScreenVideoAdConfig extends AdEventBase {

    // 清理结束话术页插屏广告
    public final static String FULL_VIDEO_SWITCH_KEY = "sp_key_switch_clean_over_full_screen_video_ad";
    public final static String FULL_VIDEO_DEEP_LINK_KEY =
            "sp_key_clean_over_full_screen_video_ad_deep_link";
    public final static String FULL_VIDEO_LIMIT_TIMES_KEY =
            "sp_key_switch_clean_over_full_screen_video_ad_times";
    public final static String FULL_VIDEO_INTERVAL_DAY_KEY =
            "sp_key_clean_over_full_screen_video_ad_interval_day";
    /**
     * The show-count key stays private and is exposed only through getAdShowTimesKey.
     */
    private final static String FULL_VIDEO_SHOW_TIMES_KEY =
            "sp_key_clean_over_full_screen_video_ad_showed_times";


    @Override
    public boolean isAdEnabled() {
        // Enabled only when canShowSwitchOn and isOutOfIntervalDay are true while
        // isOutOfShowTimesLimit and isMember are false; any single failing check returns false.
        if (canShowSwitchOn()
                && isOutOfIntervalDay()
                && !isOutOfShowTimesLimit()
                && !isMember()) {
            return true;
        }
        return false;
    }

    @Override
    protected String getPageName() {
        return "cleanFinish";
    }

    @Override
    protected String getPosition() {
        return "backFullAD";
    }

    @Override
    public String createDefDeepLink() {
        // A fixed default deep-link string, separate from whatever value is stored under
        // FULL_VIDEO_DEEP_LINK_KEY.
        return "business://clean.example:8888/cloudAd?data={\"action\":\"fullScreenVideo\",\"adId\":\"100824\",\"orientation\":1}";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdIntervalDayKey() {
        return FULL_VIDEO_INTERVAL_DAY_KEY;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 1;
    }

    @Override
    public String getAdLimitTimesKey() {
        return FULL_VIDEO_LIMIT_TIMES_KEY;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return FULL_VIDEO_DEEP_LINK_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return FULL_VIDEO_SHOW_TIMES_KEY;
    }

    @Override
    public String getAdSwitchKey() {
        return FULL_VIDEO_SWITCH_KEY;
    }

    @Override
    public boolean isSwitchDefaultON() {
        //清理结束全屏视频默认关闭
        return false;
    }
}
