package com.app.core;

/**
 * 卸载残留弹窗信息流广告, off until its cloud switch turns it on. Members never see it.
 */
public class BannerAdConfig2 extends AdConfigBase3 {
    public static final String SWITCH_KEY = "sp_uninstall_switch_wm_ad_pop_switch";

    @Override
    protected String getPageName() {
        return "uninstall";
    }

    @Override
    protected String getPosition() {
        return "uninstallAD";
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
