package com.app.core;

import rx.Completable;

/**
 * Plugin to intercept {@link Completable} execution, like operator and subscriptions.
 */
public abstract class CompletableHooks {
    /**
     * 
     * @param f the original function
     * @return the original or replacement function
     */
    @Deprecated
    public Completable.OnSubscribe wrapOnSubscribe(Completable.OnSubscribe f) {
        // Every hook returns its input unchanged, so a subclass overrides only what it needs.
        return f;
    }

    /**
     * 
     * @param f the original function
     * @return the original or replacement function
     */
    @Deprecated
    public Completable.Operator wrapOperator(Completable.Operator f) {
        return f;
    }

    /**
     * 
     * @param throwable the throwable
     * @return the original or replacement throwable
     */
    @Deprecated
    public Throwable wrapError(Throwable throwable) {
        // Returning a different throwable replaces the error passed on.
        return throwable;
    }

    /**
     * 
     * @param f the original function
     * @return the original or replacement function
     */
    @Deprecated
    public Completable.OnSubscribe wrapOnSubscribeFor(Completable instance, Completable.OnSubscribe f) {
        return f;
    }
}
