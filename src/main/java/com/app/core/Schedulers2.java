/*
 * Builds RxJava 1 schedulers. computation, io and newThread each create a new scheduler on every
 * call from RxJava's internal scheduler classes. Without an argument, each uses a thread factory
 * with a fixed name prefix. The singleton only exposes hook-style methods: onSchedule returns the
 * action unchanged, and immediate, trampoline and testScheduler return null.
 */
package com.app.core;

import java.util.Objects;
import java.util.concurrent.ThreadFactory;

import rx.functions.Action0;
import rx.internal.util.RxThreadFactory;

public class Schedulers2 {

    public static rx.Scheduler computation() {
        // Each call builds a separate event-loop scheduler, so repeated calls do not share one
        // instance.
        return computation(new RxThreadFactory("RxComputationScheduler-"));
    }

    public static rx.Scheduler computation(ThreadFactory threadFactory) {
        // A null factory is rejected here with an NPE that names the parameter, before any
        // scheduler is built.
        if (threadFactory == null) {
            throw new NullPointerException("threadFactory == null");
        }
        return new rx.internal.schedulers.EventLoopsScheduler(threadFactory);
    }

    public static rx.Scheduler io() {
        return io(new RxThreadFactory("RxIoScheduler-"));
    }

    public static rx.Scheduler io(ThreadFactory threadFactory) {
        if (threadFactory == null) {
            throw new NullPointerException("threadFactory == null");
        }
        return new rx.internal.schedulers.CachedThreadScheduler(threadFactory);
    }

    public static rx.Scheduler newThread() {
        return newThread(new RxThreadFactory("RxNewThreadScheduler-"));
    }

    public static rx.Scheduler newThread(ThreadFactory threadFactory) {
        if (threadFactory == null) {
            throw new NullPointerException("threadFactory == null");
        }
        return new rx.internal.schedulers.NewThreadScheduler(threadFactory);
    }

    @Deprecated
    public Action0 onSchedule(Action0 action) {
        return action;
    }

    private static final Schedulers2 instance = new Schedulers2();


    public static Schedulers2 getInstance() {
        return instance;
    }

    public rx.Scheduler immediate() {
        return null;
    }

    public rx.Scheduler trampoline() {
        return null;
    }

    public rx.Scheduler testScheduler() {
        return null;
    }
}
