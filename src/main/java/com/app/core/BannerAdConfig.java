package com.app.core;

/**
 * 充电保护页信息流广告, off until its cloud switch turns it on. Members never see it.
 */
public class BannerAdConfig extends AdConfigBase3 {
    public static final String SWITCH_KEY = "key_switch_charging_protection_ne_ad";

    @Override
    protected String getPageName() {
        return "chargingProtection";
    }

    @Override
    protected String getPosition() {
        return "chargingAD";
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
        return false;
    }

    @Override
    public String getAdIntervalDayKey() {
        return "";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }
}
