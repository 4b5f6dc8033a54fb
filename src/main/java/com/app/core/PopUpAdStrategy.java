package com.app.core;

/**
 * 首页挽留弹窗信息流广告, off until its cloud switch turns it on. Members never see it.
 */
public class PopUpAdStrategy extends AdConfigBase3 {
    public static final String SWITCH_KEY = "key_switch_home_detaindialog_ne_ad";

    @Override
    protected String getPageName() {
        return "main";
    }

    @Override
    protected String getPosition() {
        return "pop-up";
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
