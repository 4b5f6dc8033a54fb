/*
 * Configures a banner ad on the "out" page at position "bannerAD". It is enabled only when the
 * switch allows showing and the user is not a member, with the switch off by default and zero
 * default interval days.
 */
package com.app.core;

public class UninstallBannerAd extends SwitchAdConfig {

    @Override
    public boolean isAdEnabled() {
        return canShowSwitchOn() && !isMember();
    }

    @Override
    protected String getPageName() {
        return "out";
    }

    @Override
    protected String getPosition() {
        return "bannerAD";
    }

    @Override
    public String getAdId() {
        return "10098701";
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
    public String getAdSwitchKey() {
        return switchKey;
    }

    @Override
    public String getAdIntervalDayKey() {
        return "";
    }
    public static final String switchKey = "sp_uninstall_switch_wm_ad_pop_switch";
}
