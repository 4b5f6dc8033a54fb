/*
 * Configures one ad slot with page label "out" and position "ad" on top of AdConfigBase3.
 */
package com.app.core;

public class ExternalPicScanAdConfig extends AdConfigBase3 {

    public static final String SWITCH_KEY = "key_switch_external_pic_scan_ad";

    @Override
    public String getAdId() {
        return "10129601";
    }

    @Override
    public boolean isAdEnabled() {
        // Only the switch and membership decide here; the interval-day and show-times checks are
        // not called, so the limit of 1 below does not gate this result.
        return canShowSwitchOn() && !isMember();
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
    public String getAdIntervalDayKey() {
        return "";
    }

    @Override
    public String getAdShowTimesKey() {
        return "";
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public String getAdLimitTimesKey() {
        return "";
    }
}
