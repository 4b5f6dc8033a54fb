/*
 * Process-wide holder for the CPU temperature and cooling timing. It stores a reading rounded to
 * one decimal and makes random cut-down amounts. It decides whether cooling is due from a
 * timestamp kept in preferences, which CpuCoolOverFragment writes through recordCoolTime.
 */
package com.zenretec.ui.cpucool;

import com.zenretec.util.PreferenceUtil;

import java.util.Random;

public class CpuCoolManager {
    private static final String LAST_COOL_TIME_KEY = "key_last_cpu_cool_time";
    private static final long COOL_INTERVAL_MS = 5 * 60 * 1000;
    private static CpuCoolManager instance;
    private float temperature;
    private float simulatedTemp;

    public static CpuCoolManager getInstance() {
        // Double-checked locking creates the single instance lazily.
        if (instance == null) {
            synchronized (CpuCoolManager.class) {
                if (instance == null) {
                    instance = new CpuCoolManager();
                }
            }
        }
        return instance;
    }

    private CpuCoolManager() {

    }

    private float roundTemperature(int temperature) {
        float value = -1;
        try {
            // Divides by ten to one decimal: 452 gives 452.0, rounds to 452, then becomes 45.2.
            value = Math.round(temperature / 10f * 10) / 10f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public float getSimulatedTemp() {
        return simulatedTemp;
    }

    public float generateTemperature() {
        Random random = new Random();
        float decimalPart = random.nextFloat();
        // baseTemp is 1 or 2, so the result lies in [1.0, 3.0); it is also kept in simulatedTemp.
        int baseTemp = random.nextInt(2) + 1;
        simulatedTemp = baseTemp + decimalPart;
        return simulatedTemp;
    }

    public float getTemperature() {
        return temperature;
    }

    // Cooling may run again once five minutes have passed since the last one
    public boolean isCoolDue() {
        // With no stored time, the default of 0 makes cooling due at once.
        return System.currentTimeMillis() - PreferenceUtil.getLong(LAST_COOL_TIME_KEY, 0l) >= COOL_INTERVAL_MS;
    }

    public void setTemperature(int temperature) {
        this.temperature = roundTemperature(temperature);
    }

    public void recordCoolTime() {
        PreferenceUtil.putLong(LAST_COOL_TIME_KEY, System.currentTimeMillis());
    }
}
