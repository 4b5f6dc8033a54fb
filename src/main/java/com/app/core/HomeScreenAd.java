/*
 * Configures the home screen ad for the AdConfigBase2 base. It supplies preference keys, the ad
 * id, position and page names, and defaults, and it overrides isAdEnabled with its own chain of
 * checks. The first read of the first-open flag disables the ad, and an open
 * TextSizeChooseActivity also blocks it.
 */
package com.app.core;

import com.zenretec.ui.supportold.TextSizeChooseActivity;
import com.zenretec.util.PreferenceUtil;

public class HomeScreenAd extends AdConfigBase2 {

    public static final String adLimitTimesKey = "key_switch_home_screen_ad_times";
    public static final String adSwitchKey = "key_switch_home_screen_ad_screen";
    public static final String adDeepLinkKey = "key_home_screen_ad_deep_link";
    private static final String adShowTimesKey = "key_home_screen_ad_show_times";
    public static final String adIntervalDayKey = "key_home_screen_ad_interval_day";
    public static final String adFirstOpenKey = "key_home_screen_ad_first_open";

    private boolean firstOpenCached = false;

    // True on the first open; the stored flag is cleared after it has been read.
    private boolean consumeFirstOpenFlag() {
        // Once true has been cached, this instance keeps returning true, so isAdEnabled stays
        // false for its lifetime.
        if (firstOpenCached) return true;
        firstOpenCached = PreferenceUtil.get(adFirstOpenKey, Boolean.TRUE).booleanValue();
        // Written on every call that reaches this line, so later reads of the stored flag find
        // false.
        PreferenceUtil.putObject(adFirstOpenKey, Boolean.FALSE);
        return firstOpenCached;
    }

    @Override
    public boolean isAdEnabled() {
        // The first-open check runs first, so the stored flag is cleared on each call even when a
        // later check would fail.
        return !consumeFirstOpenFlag()
                && canShowSwitchOn()
                && isOutOfIntervalDay()
                && !isOutOfShowTimesLimit()
                && !isMember()
                && !TextSizeChooseActivity.isShowing;
    }

    @Override
    public String getAdSwitchKey() {
        return adSwitchKey;
    }

    @Override
    public String getAdLimitTimesKey() {
        return adLimitTimesKey;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }

    @Override
    public String createDefDeepLink() {
        return "";
    }

    @Override
    public String getAdId() {
        return "100743";
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdShowTimesKey() {
        return adShowTimesKey;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdIntervalDayKey() {
        return adIntervalDayKey;
    }

    @Override
    public String getAdShowDeepLinkKey() {
        return adDeepLinkKey;
    }

    @Override
    protected String getPosition() {
        return "ScreenAds";
    }

    @Override
    protected String getPageName() {
        return "main";
    }
}
