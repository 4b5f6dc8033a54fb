package com.app.core;

import java.util.Objects;
import java.util.concurrent.ThreadFactory;

import rx.functions.Action0;
import rx.internal.util.RxThreadFactory;

public class Schedulers2 {

    /**
     * Each call creates a new scheduler with its own thread factory. Nothing is cached.
     */
    public static rx.OooO00o computation() {
        return computation(new RxThreadFactory("RxComputationScheduler-"));
    }

    /**
     * A null factory throws NullPointerException before any scheduler is built.
     */
    public static rx.OooO00o computation(ThreadFactory threadFactory) {
        if (threadFactory == null) {
            throw new NullPointerException("threadFactory == null");
        }
        return new rx.internal.schedulers.OooO0O0(threadFactory);
    }

    public static rx.OooO00o io() {
        return io(new RxThreadFactory("RxIoScheduler-"));
    }

    public static rx.OooO00o io(ThreadFactory threadFactory) {
        if (threadFactory == null) {
            throw new NullPointerException("threadFactory == null");
        }
        return new rx.internal.schedulers.OooO00o(threadFactory);
    }

    public static rx.OooO00o newThread() {
        return newThread(new RxThreadFactory("RxNewThreadScheduler-"));
    }

    public static rx.OooO00o newThread(ThreadFactory threadFactory) {
        if (threadFactory == null) {
            throw new NullPointerException("threadFactory == null");
        }
        return new rx.internal.schedulers.OooOO0(threadFactory);
    }

    /**
     * Returns the action unchanged.
     */
    @Deprecated
    public Action0 onSchedule(Action0 action) {
        return action;
    }

    private static final Schedulers2 instance = new Schedulers2();


    public static Schedulers2 getInstance() {
        return instance;
    }

    /**
     * immediate, trampoline and testScheduler always return null.
     */
    public rx.OooO00o immediate() {
        return null;
    }

    public rx.OooO00o trampoline() {
        return null;
    }

    public rx.OooO00o testScheduler() {
        return null;
    }
}
