/*
 * Ad configuration with a fixed ad id and its own preference keys for the switch and day interval.
 * The switch defaults off, and the interval default is 0 days.
 */
package com.app.core;

public class OtherCleanAdConfig extends AdConfigBase3 {
    public static final String SWITCH_KEY = "key_switch_other_clean_over_ne_ad";
    public static final String INTERVAL_DAY_KEY = "key_other_clean_over_ne_interval_day";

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
