/*
 * Gives AdConfigBase3 the switch key, ad id, page and position names of one ad placement, with its
 * switch off by default.
 */
package com.app.core;

public class DesktopBoostAdConfig extends AdConfigBase3 {
    public static final String SWITCH_KEY_DESKTOP_BOOST = "key_switch_ad_ne_desktop_boost";
    /**
     * 广告ID
     */
    private final static String AD_ID_FOR_DESKTOP_BOOST = "10144001";

    private final static boolean SWITCH_DEF_ON_FOR_ONE_DESKTOP = false;

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY_DESKTOP_BOOST;
    }

    @Override
    public String getAdId() {
        return AD_ID_FOR_DESKTOP_BOOST;
    }

    @Override
    protected String getPageName() {
        return "out";
    }

    @Override
    protected String getPosition() {
        return "ad";
    }

    @Override
    public boolean isSwitchDefaultON() {
        return SWITCH_DEF_ON_FOR_ONE_DESKTOP;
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
    public boolean isAdEnabled() {
        // Only the switch and membership decide here, unlike CleanOverScreenAdConfig, which also
        // checks a day interval and a show limit.
        return canShowSwitchOn() && !isMember();
    }
}
