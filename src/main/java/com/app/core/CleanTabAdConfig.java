/*
 * Configures the ad in the top-right corner of the main page. It gives the page and position names
 * and the keys for its switch and day-interval settings, with the switch off and the interval at
 * zero days by default.
 */
package com.app.core;

public class CleanTabAdConfig extends DefaultAdConfig {

    public static final String SWITCH_KEY = "key_switch_clean_tab_float_ad";
    public static final String INTERVAL_DAY_KEY = "key_clean_tab_float_ad_interval_day";

    @Override
    protected String getPageName() {
        return "main";
    }

    @Override
    protected String getPosition() {
        return "topRightAD";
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
