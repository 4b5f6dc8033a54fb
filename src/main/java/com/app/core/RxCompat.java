package com.app.core;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func0;

@zg
class RxCompat {

    /**
     * Wraps a callable into a deferred observable; an exception thrown by the callable
     * is emitted as an error.
     */
    @zg
    static <T> Observable<T> fromCallable(final Callable<T> callable) {
        // Deferred, so the callable runs once per subscription, not when the Observable is built.
        return Observable.defer(new Func0<Observable<T>>() {

            @Override
            public Observable<T> call() {
                T value;
                // Only Exception becomes an onError; an Error thrown by the callable is not caught
                // here.
                try {
                    value = callable.call();
                } catch (Exception ex) {
                    return Observable.error(ex);
                }
                // A null result is emitted as a null item, not treated as empty.
                return Observable.just(value);
            }
        });
    }
}
