/*
 * Base for classes that return work as Observables, optionally subscribed on a Scheduler fixed at
 * construction; the no-argument constructor leaves it null, so applyScheduler returns sources
 * unchanged and work runs on the subscribing thread.
 */
package com.app.core;

import java.util.concurrent.Callable;

import rx.Observable;

@Experimental
class RxSchedulingBase {
    
    protected final rx.Scheduler scheduler;
    
    RxSchedulingBase() {
        this.scheduler = null;
    }

    @Internal
    public rx.Scheduler getScheduler() {
        return scheduler;
    }

    protected <R> Observable<R> observeCallable(Callable<R> callable) {
        return applyScheduler(RxCompat.fromCallable(callable));
    }
    
    protected <R> Observable<R> applyScheduler(Observable<R> source) {
        return scheduler != null ? source.subscribeOn(scheduler) : source;
    }

    @Internal
    RxSchedulingBase(rx.Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
