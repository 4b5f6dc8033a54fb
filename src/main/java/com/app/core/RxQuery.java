/*
 * Wraps a greenDAO Query so its results can be consumed as RxJava Observables: one item at a time
 * from a lazy cursor, as a whole list, or as a single unique entity. Each path runs the query
 * through forCurrentThread, which gives the thread executing the subscription its own query
 * instance. The resulting Observable goes through the base class's scheduler handling.
 */
package com.app.core;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;

@ApiMarker
public class RxQuery<T> extends RxSchedulingBase {
    private final org.greenrobot.greendao.query.Query<T> query;

    public RxQuery(org.greenrobot.greendao.query.Query<T> query) {
        this.query = query;
    }

    public RxQuery(org.greenrobot.greendao.query.Query<T> query, rx.Scheduler scheduler) {
        super(scheduler);
        this.query = query;
    }

    public Observable<T> observeItems() {
        return applyScheduler(Observable.create(new Observable.OnSubscribe<T>() {
            @SuppressWarnings("unchecked")
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // listLazyUncached keeps a cursor open and loads each entity only when it is
                    // iterated. That is why the finally block must close it, even when the loop
                    // stops early.
                    org.greenrobot.greendao.query.LazyList cursor = query.forCurrentThread().listLazyUncached();
                    try {
                        for (Object o : cursor) {
                            // An unsubscribed subscriber stops the loop, and no onCompleted
                            // follows.
                            if (subscriber.isUnsubscribed()) {
                                break;
                            } else {
                                subscriber.onNext((T) o);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    // throwIfFatal rethrows fatal errors, such as VirtualMachineError, instead of
                    // handing them to onError.
                    rx.exceptions.Exceptions.throwIfFatal(e);
                    subscriber.onError(e);
                }
            }
        }));
    }

    @ApiMarker
    public Observable<List<T>> observeList() {
        return observeCallable(new Callable<List<T>>() {
                                   @Override
                                   public List<T> call() throws Exception {
                                       return query.forCurrentThread().list();
                                   }
                               }
        );
    }

    @ApiMarker
    public Observable<T> observeUnique() {
        return observeCallable(new Callable<T>() {
                                   @Override
                                   public T call() throws Exception {
                                       // unique returns null when nothing matches and throws when
                                       // more than one row matches.
                                       return query.forCurrentThread().unique();
                                   }
                               }
        );
    }
}
