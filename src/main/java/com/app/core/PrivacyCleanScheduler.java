/*
 * Records the time of the last privacy trace clean through SpUtils and turns the time elapsed
 * since then into a random item count, with larger ranges for longer gaps.
 */
package com.app.core;

import com.melrevik.libclean.utils.SpUtils;

import java.util.concurrent.TimeUnit;

/**
 * <b>描述：</b>痕迹清理策略处理类<br/>
 */
public class PrivacyCleanScheduler {

    private static final String lastCleanKey = "key_time_last_clean_privacy_traces";

    /**
     * 获取上次隐私痕迹清理的时间
     *
     * @return 时间，long
     */
    public static long getLastCleanTime() {
        // The 0 default stands for never cleaned; the elapsed time is then the whole current epoch
        // time and falls in the over-48-hour range.
        return SpUtils.get(lastCleanKey, 0L);
    }

    /**
     * 获取随机清理数量，策略是越久没清理的数量越多
     *
     * @return 数量，int
     */
    public static int randomCleanCount() {
        long lastCleanTime = getLastCleanTime();

        long durationSinceClean = System.currentTimeMillis() - lastCleanTime;
        int min = 10;
        int max = 15;
        // Ranges: up to 4 h gives 3 to 5, up to 24 h 5 to 10, 24 to 48 h keeps 10 to 15, beyond 48
        // h 15 to 20.
        if (durationSinceClean <= TimeUnit.HOURS.toMillis(4)) {
            min = 3;
            max = 5;
        } else if (durationSinceClean <= TimeUnit.HOURS.toMillis(24)) {
            min = 5;
            max = 10;
        } else if (durationSinceClean > TimeUnit.HOURS.toMillis(48)) {
            min = 15;
            max = 20;
        }
        // Example for 3 to 5: Math.random() * 3 + 3 lies in [3, 6), and the cast truncates it to
        // 3, 4 or 5, both bounds included.
        return (int) (Math.random() * (max - min + 1) + min);
    }

    /**
     * 标记当前的清理时间
     */
    public static void markCleanTime() {
        SpUtils.putCommit(lastCleanKey, System.currentTimeMillis());
    }

}
