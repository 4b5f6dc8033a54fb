package com.app.core;

/**
 * 清理完毕页 NE广告位, off until the switch key turns it on.
 */
public class SwitchAdConfig extends AdConfigBase3 {
    public static final String SWITCH_KEY = "key_switch_clean_ne_ad";
    public static final String INTERVAL_DAY_KEY = "key_clean_ne_interval_day";

    @Override
    public String getAdId() {
        return "10074801";
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }
}
