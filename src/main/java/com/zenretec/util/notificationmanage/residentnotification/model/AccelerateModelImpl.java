/*
 * Stores and reads millisecond timestamps in one dedicated SharedPreferences file. The previous
 * acceleration time lives under a fixed key, while info-show times use whatever key string the
 * caller passes. Both setters share one write helper and both getters share one read helper.
 */
package com.zenretec.util.notificationmanage.residentnotification.model;

import android.content.SharedPreferences;

import com.zenretec.util.PreferenceUtils;

/**
 * Implementation of AccelerateModel interface, which gains data from the
 * relative system storage.
 */

public class AccelerateModelImpl implements AccelerateModel {
    private static final String ACC_MEMORY_PREFS_NAME = "acc_memory";
    private static final String ACC_TIME_KEY = "acc_time";

    private SharedPreferences preferences = PreferenceUtils.
            getPrefs(ACC_MEMORY_PREFS_NAME);

    /**
     * A negative time means "now", so passing -1 stores the current clock. Returns false when
     * preferences are unavailable or the synchronous commit fails.
     */
    private boolean writeTime(String key, long time) {
        if (time < 0) {
            time = System.currentTimeMillis();
        }
        return preferences != null && preferences.edit().putLong(key, time).commit();
    }

    /**
     * Returns 0 both for a missing key and for unavailable preferences, so callers cannot tell
     * "never set" from "no storage".
     */
    private long readLong(String key) {
        if (preferences != null) {
            return preferences.getLong(key, 0);
        }
        return 0;
    }

    AccelerateModelImpl() {
    }

    @Override
    public long getInfoShowTime(String daysCount) {
        return readLong(daysCount);
    }

    @Override
    public long getPreviousAccTime() {
        return readLong(ACC_TIME_KEY);
    }

    @Override
    public boolean setInfoShowTime(String daysCount, long time) {
        return writeTime(daysCount, time);
    }

    @Override
    public boolean setPreviousAccTime(long time) {
        return writeTime(ACC_TIME_KEY, time);
    }
}
