package com.bytedance.bdtracker;

/**
 * Retry delays of the tracker's tasks, one per failure in a row.
 */
public final class TaskIntervals {
    public static final long[] ACTIVATE = {60000L, 60000L, 120000L, 300000L};
}
