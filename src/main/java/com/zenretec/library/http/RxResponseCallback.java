/*
 * Connects ProxyClient's async results to the user's Callback. Failures are moved to the main
 * scheduler and delivered by FailureAction. Responses are converted on the IO scheduler by
 * ConvertFunc, then delivered on the main scheduler by SuccessAction, or by ErrorAction if
 * conversion fails. Those helpers reach proxyCall and callback through this object's fields.
 */
package com.zenretec.library.http;

import com.app.core.MainScheduler;
import com.zenretec.library.http.wrap.InnerResponseCallback;

import rx.Observable;
import rx.schedulers.Schedulers;

class RxResponseCallback implements InnerResponseCallback {
    final ProxyCall proxyCall;

    final Callback callback;

    RxResponseCallback(final ProxyCall outer, final Callback callback) {
        this.proxyCall = outer;
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable ex) {
        Observable.just(ex)
                .observeOn(MainScheduler.getMainScheduler())
                .subscribe(new FailureAction(this));
    }

    @Override
    public void onResponse(final ResponseBody response) {
        // Conversion runs off the main thread, so overrides of convertResponse, such as the paging
        // ones, update their state on an IO thread.
        Observable.just(response)
                .observeOn(Schedulers.io())
                .map(new ConvertFunc(this))
                .observeOn(MainScheduler.getMainScheduler())
                .subscribe(new SuccessAction(this), new ErrorAction(this));
    }
}
