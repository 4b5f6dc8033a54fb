/*
 * Supplies AdConfigBase3 with fixed settings for one deep-clean ad slot: its ad ID, the preference
 * keys for its on/off switch and its interval in days, and the defaults for both. The switch
 * defaults to off and the interval to 0 days.
 */
package com.app.core;

/**********************************************
 * desc：深度清理--OVER_NE广告位
 **********************************************/
public class DeepCleanAdConfig extends AdConfigBase3 {

    public static final String SWITCH_KEY = "key_switch_deep_clean_over_ne_ad";

    public static final String INTERVAL_DAY_KEY = "key_deep_clean_over_ne_interval_day";

    /**
     * @return 当前的广告ID
     */
    @Override
    public String getAdId() {
        return "10074801";
    }

    @Override
    public String getAdSwitchKey() {
        return SWITCH_KEY;
    }

    /**
     * @return     广告的默认开关
     */
    @Override
    public boolean isSwitchDefaultON() {
        return false;
    }

    /**
     * @return     获取广告间隔天数的KEY
     */
    @Override
    public String getAdIntervalDayKey() {
        return INTERVAL_DAY_KEY;
    }

    /**
     * @return    获取广告间隔天数默认值
     */
    @Override
    public int getAdIntervalDayDefault() {
        return 0;
    }

}
