/*
 * Reads and writes, through SpUtils under fixed keys, the RAM-clean interval and the last
 * RAM-clean and patch-clean times. Getters fall back to defaults when a key is absent, and every
 * setter goes through SpUtils.putCommit.
 */
package com.melrevik.libclean.utils;

public class CleanRamPrefs {
    private static final String CLEAN_RAM_INTERVAL_KEY = "key_clean_ram_interval_minute";
    private static final String LAST_CLEAN_RAM_TIME_KEY = "key_last_clean_ram_time";
    private static final String LAST_PATCH_CLEAN_TIME_KEY = "key_last_patch_clean_time";

    public static long getCleanRamIntervalMinutes() {
        // When nothing was stored, the interval defaults to 600.
        return SpUtils.get(CLEAN_RAM_INTERVAL_KEY, 600L);
    }

    public static long getLastCleanRamTime() {
        return SpUtils.get(LAST_CLEAN_RAM_TIME_KEY, 0L);
    }

    public static long getLastPatchCleanTime() {
        return SpUtils.get(LAST_PATCH_CLEAN_TIME_KEY, 0L);
    }

    public static void setCleanRamIntervalMinutes(long intervalCleanRam) {
        // A negative interval is clamped before saving, so -5 is stored as 0.
        SpUtils.putCommit(CLEAN_RAM_INTERVAL_KEY, intervalCleanRam < 0 ? 0 : intervalCleanRam);
    }

    public static void saveLastPatchCleanTime() {
        SpUtils.putCommit(LAST_PATCH_CLEAN_TIME_KEY, System.currentTimeMillis());
    }

    public static void setLastCleanRamTime(long lastCleanRamTime) {
        SpUtils.putCommit(LAST_CLEAN_RAM_TIME_KEY, lastCleanRamTime);
    }
}
