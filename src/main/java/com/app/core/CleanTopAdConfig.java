/*
 * Gives fixed settings for one ad slot, page "main" and position "clean", to AdConfigBase3 through
 * its overrides: a switch that is off by default, keys for show limit and show count, and zero for
 * both the interval default and the show limit, with an empty interval key.
 */
package com.app.core;

public class CleanTopAdConfig extends AdConfigBase3 {
    public static final String KEY_SWITCH = "key_switch_clean_main_top_ad";
    public static final String KEY_LIMIT_TIMES = "key_switch_clean_main_top_ad_times";
    public static final String KEY_SHOW_TIMES = "key_switch_clean_main_top_ad_show_times";

    @Override
    protected String getPageName() {
        return "main";
    }

    @Override
    protected String getPosition() {
        return "clean";
    }

    @Override
    public String getAdId() {
        return "10098501";
    }

    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

    @Override
    public String getAdIntervalDayKey() {
        return "";
    }

    @Override
    public int getAdLimitShowTimes() {
        return 0;
    }

    @Override
    public String getAdLimitTimesKey() {
        return KEY_LIMIT_TIMES;
    }

    @Override
    public String getAdShowTimesKey() {
        return KEY_SHOW_TIMES;
    }

    @Override
    public String getAdSwitchKey() {
        return KEY_SWITCH;
    }

    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }

    /**
     * Enabled only when canShowSwitchOn() is true, isOutOfShowTimesLimit() is false and isMember()
     * is false; && stops at the first failing check, so the later ones are not called.
     */
    @Override
    public boolean isAdEnabled() {
        return this.canShowSwitchOn() && !this.isOutOfShowTimesLimit() && !isMember();
    }

}
