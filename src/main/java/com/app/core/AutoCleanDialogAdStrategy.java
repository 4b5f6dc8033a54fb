package com.app.core;

/**
 * 自动清理弹窗信息流广告, off until its cloud switch turns it on. Members never see it.
 */
public class AutoCleanDialogAdStrategy extends AdConfigBase3 {
    public static final String SWITCH_KEY = "key_switch_auto_clean_ad";
    public static final String LIMIT_TIMES_KEY = "key_switch_auto_clean_ad_times";
    public static final String SHOW_TIMES_KEY = "key_switch_auto_clean_ad_show_times";

    @Override
    protected String getPageName() {
        return "autoCleanDialog";
    }

    @Override
    protected String getPosition() {
        return "autoCleanAD";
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

    @Override
    public String getAdLimitTimesKey() {
        return LIMIT_TIMES_KEY;
    }

    @Override
    public String getAdShowTimesKey() {
        return SHOW_TIMES_KEY;
    }

    @Override
    public boolean isAdEnabled() {
        return canShowSwitchOn() && isOutOfIntervalDay() && !isOutOfShowTimesLimit() && !isMember();
    }
}
