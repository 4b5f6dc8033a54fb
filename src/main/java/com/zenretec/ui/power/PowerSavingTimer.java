/*
 * Stores the time of the last power-saving run in preferences and reports whether more than five
 * minutes have passed since then.
 */
package com.zenretec.ui.power;

import com.zenretec.util.PreferenceUtil;

import java.util.Random;

/**
 * 省电计时 — 记录上次省电的时间
 */
public class PowerSavingTimer {

    private static final long powerSavingIntervalMs = 5 * 60 * 1000L; // 5 分钟
    private static final String lastPowerSavingKey = "key_last_power_saving_time"; // 上次省电时间

    /**
     * 记录本次省电时间，并返回一个随机数
     */
    public static int recordSavingAndPickAmount() {
        PreferenceUtil.putLong(lastPowerSavingKey, System.currentTimeMillis());
        // nextInt(10) returns 0 to 9, which the offset shifts into the commented range.
        return new Random().nextInt(10) + 10; // 10-19 任意数字
    }

    /**
     * 判断是否距上次省电已经超过 5 分钟
     */
    public static boolean isSavingIntervalElapsed() {
        // A default of 0 means a run that was never recorded counts as elapsed.
        long lastTime = PreferenceUtil.get(lastPowerSavingKey, 0L);
        long elapsed = System.currentTimeMillis() - lastTime;
        // The comparison is strict, so exactly 300000 ms is not elapsed; a clock set back before
        // lastTime gives a negative value and returns false.
        return elapsed > powerSavingIntervalMs;
    }
}
