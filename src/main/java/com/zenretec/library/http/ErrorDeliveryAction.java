/*
 * The last step of the error path: on the main scheduler it passes the throwable and the owning
 * call to the user callback's onFailure.
 */
package com.zenretec.library.http;

import rx.functions.Action1;

class ErrorDeliveryAction implements Action1<Throwable> {
    final ErrorAction outer;

    ErrorDeliveryAction(final ErrorAction errorAction) {
        outer = errorAction;
    }


    @Override
    public void call(Throwable ex) {
        outer.outer.callback.onFailure(outer.outer.proxyCall, ex);
    }
}
