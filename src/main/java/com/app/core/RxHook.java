/*
 * Provides one shared hook that changes nothing: it offers no default scheduler and passes actions
 * through unwrapped.
 */
package com.app.core;

import rx.functions.Action0;

public class RxHook {
    private static final RxHook INSTANCE = new RxHook();

    public rx.Scheduler getDefaultSubscription() {
        return null;
    }

    public Action0 wrapAction(Action0 action) {
        return action;
    }

    public static RxHook getInstance() {
        return INSTANCE;
    }
}
