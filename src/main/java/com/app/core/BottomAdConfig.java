/*
 * Configures the ad at the bottom of the main page: it gives the page and position names, a fixed
 * ad id and the storage keys for its on/off switch and day interval. The switch defaults to off
 * and the interval defaults to zero days.
 */
package com.app.core;

public class BottomAdConfig extends AdConfigBase3 {
    public static final String SWITCH_KEY = "key_switch_phone_space_ne_ad";
    public static final String INTERVAL_DAY_KEY = "key_phone_space_ne_interval_day";

    @Override
    protected String getPageName() {
        return "main";
    }

    @Override
    protected String getPosition() {
        return "bottomAD";
    }

    @Override
    public String getAdId() {
        return "10074701";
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
        return SWITCH_KEY;
    }

    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
    }
}
