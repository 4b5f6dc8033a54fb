/*
 * Configures a full-screen ad on the main page, using AdConfigBase2's switch, interval, show-count
 * and deep-link keys, plus a stored pause time. The ad is enabled only when the switch allows
 * showing, the day interval has passed, the show limit has not been reached and the user is not a
 * member. Its defaults are switch off, zero interval days and a limit of one show.
 */
package com.app.core;

import com.zenretec.util.PreferenceUtil;

public class HomePauseScreenAd extends AdConfigBase2 {

    public static final String switchKey = "key_home_pause_screen_ad_switch";
    public static final String timesLimitKey = "key_home_pause_screen_ad_times_limit";
    private static final String pauseTimeKey = "key_home_pause_screen_ad_pause_time";
    private static final String showTimesKey = "key_home_pause_screen_ad_show_times";
    public static final String intervalDayKey = "key_home_pause_screen_ad_interval_day";
    public static final String deepLinkKey = "key_home_pause_screen_ad_deep_link";

    /**
     * Reads the stored pause time in milliseconds, defaulting to 15 × 1000 = 15000 ms; the literal
     * key equals pauseTimeKey.
     */
    public static long getPauseTime() {
        return PreferenceUtil.getLong("key_home_pause_screen_ad_pause_time", 15 * 1000L).longValue();
    }

    /**
     * Takes seconds and stores milliseconds, so 20 becomes 20000. Multiplying by 1000L widens to
     * long first, so large ints do not overflow.
     */
    public static void setPauseTime(int pauseTime) {
        if (pauseTime == -3 || pauseTime == 0) {
            return;//忽略
        }
        PreferenceUtil.putLong(pauseTimeKey, pauseTime * 1000L);
    }

    @Override
    public boolean isAdEnabled() {
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit() && !isMember();
    }

    @Override
    protected String getPageName() {
        return "main";
    }

    @Override
    protected String getPosition() {
        return "fullscreenAD";
    }

    @Override
    public String getAdId() {
        return "";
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
    public int getAdLimitShowTimes() {
        return 1;
    }

    @Override
    public String getAdSwitchKey() {
        return switchKey;
    }

    @Override
    public String getAdIntervalDayKey() {
        return intervalDayKey;
    }

    @Override
    public String getAdLimitTimesKey() {
        return timesLimitKey;
    }

    @Override
    public String getAdShowTimesKey() {
        return showTimesKey;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return deepLinkKey;
    }

    @Override
    public String createDefDeepLink() {
        return "appscheme://app.example:8888/cloudAd?data={\"action\":\"interstitial\",\"adId\":\"100984\"}";
    }
}
