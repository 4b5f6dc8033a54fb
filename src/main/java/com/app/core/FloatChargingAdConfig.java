/*
 * Ad configuration for the top-right slot on the out page. It is enabled only while its switch,
 * which defaults off, is on and the user is not a member.
 */
package com.app.core;

public class FloatChargingAdConfig extends DefaultAdConfig {

    public static final String SWITCH_KEY = "switch_ad_float_charging_protection";

    @Override
    public boolean isAdEnabled() {
        // This ignores day intervals and show counts; only the switch and membership decide.
        return canShowSwitchOn() && !isMember();
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }

    @Override
    protected String getPageName() {
        return "out";
    }

    @Override
    protected String getPosition() {
        return "topRightAD";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdIntervalDayKey() {
        // The interval key is empty and its default is 0, since isAdEnabled here never checks the
        // interval.
        return "";
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }
}
