/*
 * Produces a random byte estimate rather than a file listing. It puts one FileInfo with an empty
 * path and a size drawn from a range that grows with the time since recordClearedTime last ran.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.AbstractDataFactory;
import com.melrevik.libclean.core.base.AbstractScanTask;
import com.melrevik.libclean.core.base.ScanTaskRunnable;
import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.utils.SpUtils;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class JunkEstimateScanTask extends ScanTaskRunnable {
    private static final String CLEARED_TIME_KEY = "qq_clean_rubbish_file_cleared_time";

    private AbstractDataFactory<?, ?> dataFactory;

    public JunkEstimateScanTask(@NonNull AbstractScanTask<?> scanTask, int taskType, QqJunkContainer dataFactory) {
        super(scanTask, taskType);
        this.dataFactory = dataFactory;
    }

    /**
     * Stores the current time with a committed write, as the reference point for the next
     * estimate.
     */
    public static void recordClearedTime() {
        SpUtils.putCommit(CLEARED_TIME_KEY, System.currentTimeMillis());
    }

    @Override
    public void execute() {
        if (dataFactory != null) {
            long min;
            long max;
            // With no stored time, the default 0 makes the gap very large, so the 200 to 500 MB
            // range applies.
            long clearedTime = SpUtils.get(CLEARED_TIME_KEY, 0L);
            // abs keeps the gap non-negative if the stored time is ahead of the current clock.
            long range = Math.abs(System.currentTimeMillis() - clearedTime);
            if (range < TimeUnit.HOURS.toMillis(2)) {
                min = 5;
                max = 20;
            } else if (range <= TimeUnit.HOURS.toMillis(4)) {
                min = 40;
                max = 80;
            } else {
                min = 200;
                max = 500;
            }
            long value = min * 1024 * 1024;
            long maxByte = max * 1024 * 1024;
            double randomValue = new Random().nextDouble();
            // Example: a 3-hour gap gives a range of 41943040 to 83886080 bytes, and a random 0.5
            // yields 41943040 + 20971520 = 62914560.
            long estimateValue = value + (long) (randomValue * (double) (maxByte - value));
            dataFactory.put(new FileInfo("", 0L, estimateValue), taskType);
        }
    }
}
