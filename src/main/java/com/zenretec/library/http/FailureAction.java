/*
 * Main-thread subscriber for transport failures from RxResponseCallback.onFailure; it forwards the
 * throwable, with the call that produced it, to the user callback.
 */
package com.zenretec.library.http;

import rx.functions.Action1;

class FailureAction implements Action1<Throwable> {
    final RxResponseCallback outer;

    FailureAction(RxResponseCallback rxResponseCallback) {
        outer = rxResponseCallback;
    }

    @Override
    public void call(Throwable ex) {
        outer.callback.onFailure(outer.proxyCall, ex);
    }
}
