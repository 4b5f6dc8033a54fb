/*
 * Stores a timestamp in preferences whenever a random saving percentage is produced, and reports
 * whether five minutes have passed since then.
 */
package com.zenretec.ui.power;

import com.zenretec.util.PreferenceUtil;

import java.util.Random;

/**
 * 记录节电时间，并判断距上次记录是否已超过5分钟。
 */
public class PowerSaveTimer {

    private static final String LAST_POWER_SAVING_KEY = "key_last_power_saving_time";
    private static final long SAVING_COOLDOWN_MS = 5 * 60 * 1000L; // 5分钟

    /**
     * 生成10~19之间的随机百分比，并记录当前时间戳
     * @return 随机百分比
     */
    public static int getRandomSavingPercent() {
        // The time is written here rather than by the caller, so any call restarts the cooldown.
        PreferenceUtil.putLong(LAST_POWER_SAVING_KEY, System.currentTimeMillis());
        // nextInt(10) yields 0 to 9, so the result is 10 to 19.
        return new Random().nextInt(10) + 10; // 10~19
    }

    /**
     * 判断节电冷却期是否已过
     * @return true表示距上次记录已超过5分钟
     */
    public static boolean isSavingCooldownOver() {
        long lastTime = PreferenceUtil.get(LAST_POWER_SAVING_KEY, 0L);
        // With no stored time, lastTime is 0 and the difference far exceeds 300000 ms, so the
        // first check is true. A clock set back makes the difference negative, giving false.
        return System.currentTimeMillis() - lastTime > SAVING_COOLDOWN_MS;
    }
}
