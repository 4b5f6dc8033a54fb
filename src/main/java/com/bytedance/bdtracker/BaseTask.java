package com.bytedance.bdtracker;

/**
 * Work the tracker runs on its thread, again after each interval until it is completed.
 */
public abstract class BaseTask implements Runnable {
    public final TaskManager manager;
    public volatile boolean completed;
    public volatile boolean cancelled;
    public int failCount;

    public BaseTask(TaskManager manager) {
        this.manager = manager;
    }

    public abstract String getName();

    /**
     * Delays after failures, one per failure in a row; the last repeats.
     */
    public abstract long[] getIntervals();

    /**
     * Delay after a success.
     */
    public abstract long getInterval();

    public abstract boolean isEnabled();

    public abstract boolean doWork();

    @Override
    public void run() {
        if (cancelled || completed || !isEnabled()) {
            return;
        }
        boolean success;
        try {
            success = doWork();
        } catch (Throwable t) {
            Logger.log("task " + getName() + " failed", t);
            success = false;
        }
        long delay;
        if (success) {
            failCount = 0;
            delay = getInterval();
        } else {
            long[] intervals = getIntervals();
            delay = intervals[Math.min(failCount, intervals.length - 1)];
            failCount++;
        }
        if (!completed && !cancelled) {
            manager.scheduleTask(this, delay);
        }
    }
}
