package com.bytedance.bdtracker;

/**
 * Runs the work on its named thread; a throw is logged, not passed on.
 */
public class ThreadRunnable implements Runnable {
    private final Runnable work;
    private final String name;

    public ThreadRunnable(Runnable work, String name) {
        this.work = work;
        this.name = name;
    }

    @Override
    public void run() {
        try {
            work.run();
        } catch (Throwable t) {
            AppLogger.logDebug(name, "thread failed", t);
        }
    }
}
