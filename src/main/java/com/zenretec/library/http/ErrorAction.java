/*
 * Error handler for the async conversion pipeline: it re-emits the throwable on the main
 * scheduler, where ErrorDeliveryAction passes it to the user callback.
 */
package com.zenretec.library.http;

import com.app.core.MainScheduler;

import rx.Observable;
import rx.functions.Action1;

class ErrorAction implements Action1<Throwable> {
    final RxResponseCallback outer;

    ErrorAction(final RxResponseCallback rxResponseCallback) {
        outer = rxResponseCallback;
    }

    @Override
    public void call(Throwable ex) {
        Observable.just(ex)
                .observeOn(MainScheduler.getMainScheduler())
                .subscribe(new ErrorDeliveryAction(this));

    }
}
