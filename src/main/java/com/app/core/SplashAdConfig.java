package com.app.core;

import com.zenretec.ui.ads.AdConfig;
import com.zenretec.ui.ads.AdvertisementBase;

/**
 * 开屏广告: on by default; the cloud config (AdConfigLoader) sets its switch, daily show limit
 * and interval in days. Members never see it.
 */
public class SplashAdConfig extends AdvertisementBase implements AdConfig {
    public static final String SWITCH_KEY = "key_switch_splash_ad";
    public static final String TIMES_SWITCH_KEY = "key_switch_splash_ad_times";
    public static final String SHOW_TIMES_KEY = "key_splash_ad_show_times";
    public static final String INTERVAL_DAY_KEY = "key_splash_ad_interval_day";

    @Override
    protected AdConfig createConfig() {
        return this;
    }

    @Override
    public boolean isAdEnabled() {
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit() && !isMember();
    }

    @Override
    protected String getPageName() {
        return "startPage";
    }

    @Override
    protected String getPosition() {
        return "startPageAD";
    }

    @Override
    public String getAdId() {
        return "";
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return true;
    }

    @Override
    public String getAdLimitTimesKey() {
        return TIMES_SWITCH_KEY;
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdShowTimesKey() {
        return SHOW_TIMES_KEY;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return null;
    }

    @Override
    public String createDefDeepLink() {
        return "";
    }

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }
}
