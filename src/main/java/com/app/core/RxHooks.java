package com.app.core;

import rx.Observable;
import rx.Subscription;

/**
 * Every hook returns its argument unchanged, so the base class alters nothing. A subclass
 * overrides only the hooks whose values it needs to replace.
 */
public abstract class RxHooks {
    /**
     * Hook for the subscribe function of an Observable; returns it unchanged.
     *
     * @param onSubscribe the subscribe function
     * @param <T>         the type emitted by the Observable
     * @return the input function
     */
    @Deprecated
    public <T> Observable.OnSubscribe<T> hookOnSubscribe(Observable.OnSubscribe<T> onSubscribe) {
        return onSubscribe;
    }

    /**
     * Hook for the operator produced by <code>lift</code>; returns it unchanged.
     *
     * @param lift the operator
     * @param <T>  the type emitted by the Observable
     * @return the input operator
     */
    @Deprecated
    public <T, R> Observable.Operator<? extends R, ? super T> hookOnLift(
            Observable.Operator<? extends R, ? super T> lift) {
        return lift;
    }

    /**
     * Hook for an error coming from an Observable; returns it unchanged.
     *
     * @param error an error that came from an Observable
     * @param <T>   the type emitted by the Observable
     * @return the error
     */
    @Deprecated
    public <T> Throwable hookOnError(Throwable error) {
        return error;
    }

    /**
     * Hook for a {@link Subscription} returned on subscribe; returns it unchanged.
     *
     * @param subscription the subscription
     * @param <T>          the type emitted by the Observable
     * @return the Subscription you received
     */
    @Deprecated
    public <T> Subscription hookOnSubscription(Subscription subscription) {
        return subscription;
    }

    /**
     * Hook called when a subscription to an Observable starts; returns the
     * subscribe function unchanged.
     *
     * @param observableInstance the Observable being subscribed to
     * @param onSubscribe        the subscribe function
     * @param <T>                the type emitted by the Observable
     * @return the input function
     */
    @Deprecated
    public <T> Observable.OnSubscribe<T> hookOnSubscribeStart(Observable<? extends T> observableInstance,
            Observable.OnSubscribe<T> onSubscribe) {
        return onSubscribe;
    }
}
