package com.app.core;

import rx.Observable;
import rx.Single;
import rx.Subscription;

/**
 * The default behavior is to return the argument as is without any modification.
 */
public abstract class RxCompatHooks {
    /**
     * @param onSubscribe the default single onSubscribe instance
     * @param <T> the value type
     * @return the given onSubscribe
     * @deprecated Use default implementation: just return onSubscribe
     */
    @Deprecated
    public <T> Single.OnSubscribe<T> wrapSingleOnSubscribe(Single.OnSubscribe<T> onSubscribe) { return onSubscribe; }

    /**
     * @param <T> the input value type
     * @param <R> the output value type
     * @param operator the input operator
     * @return the given operator
     * @deprecated Use default implementation: just return op
     */
    @Deprecated
    public <T, R> Observable.Operator<? extends R, ? super T>
    wrapOperator(Observable.Operator<? extends R, ? super T> operator) { return operator; }

    /**
     * @param <T> the value type
     * @param error the error to hook into
     * @return the given error
     * @deprecated Use default implementation: just return error
     */
    @Deprecated
    public <T> Throwable wrapThrowable(Throwable error) { return error; }

    /**
     * @param subscription the subscription to hook
     * @param <T> the value type
     * @return the given subscription
     * @deprecated Use default implementation: just return subscription
     */
    @Deprecated
    public <T> Subscription wrapSubscription(Subscription subscription) { return subscription; }

    /**
     * @param source the source Single
     * @param onSubscribe the original OnSubscribe
     * @param <T> the value type
     * @return the given onSubscribe
     * @deprecated Use default implementation: just return onSubscribe
     */
    @Deprecated
    public <T> Observable.OnSubscribe<T> wrapObservableOnSubscribe(Single<? extends T> source,
                                                                   Observable.OnSubscribe<T> onSubscribe) { return onSubscribe; }
}
