/*
 * Creates threads named prefix-N, where N counts from 1 per factory through an AtomicInteger, so
 * concurrent newThread calls get distinct numbers. The daemon flag sets the daemon status, and
 * non-daemon threads are also reset to normal priority.
 */
package com.app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private AtomicInteger threadNum = new AtomicInteger();
    private String namePrefix;
    private boolean daemon;

    public NamedThreadFactory(String name) {
        this(name, false);
    }

    public NamedThreadFactory(String name, boolean daemon) {
        this.namePrefix = name;
        this.daemon = daemon;

    }

    @Override
    public Thread newThread(Runnable runnable) {
        int num = this.threadNum.incrementAndGet();
        String threadName = this.namePrefix + "-" + num;
        Thread t = new Thread(runnable, threadName);
        // When daemon is true, the thread is marked daemon and inherits the creating thread's
        // priority.
        if (this.daemon) {
            t.setDaemon(true);
        } else {
            // A new Thread inherits daemon status and priority from the thread that creates it,
            // which is why this branch resets both explicitly.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
        }
        return t;
    }
}
