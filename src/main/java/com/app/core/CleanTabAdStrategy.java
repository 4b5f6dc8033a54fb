package com.app.core;

/**
 * 清理页入口信息流广告, off until its cloud switch turns it on. Members never see it.
 */
public class CleanTabAdStrategy extends AdConfigBase3 {
    public static final String SWITCH_KEY = "key_switch_clean_tab_float_ad";
    public static final String INTERVAL_DAY_KEY = "key_clean_tab_float_ad_interval_day";

    @Override
    protected String getPageName() {
        return "main";
    }

    @Override
    protected String getPosition() {
        return "cleanTab";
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
        return INTERVAL_DAY_KEY;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }
}
