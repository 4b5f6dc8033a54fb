/*
 * Main-thread subscriber for converted results: it passes the result and the call that produced it
 * to the user callback's onResponse.
 */
package com.zenretec.library.http;

import com.zenretec.library.http.exception.ConvertException;

import rx.functions.Action1;

class SuccessAction implements Action1 {
    final RxResponseCallback outer;


    SuccessAction(final RxResponseCallback rxResponseCallback) {
        outer = rxResponseCallback;
    }

    @Override
    public void call(Object result) {
        // A null conversion result is reported as a failure carrying a ConvertException, not as a
        // response.
        if (result == null) {
            outer.callback.onFailure(outer.proxyCall, new ConvertException("response is null"));
        } else {
            outer.callback.onResponse(outer.proxyCall, result);
        }
    }
}
