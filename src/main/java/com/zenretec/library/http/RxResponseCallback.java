package com.zenretec.library.http;

import com.app.core.MainScheduler;
import com.zenretec.library.http.wrap.InnerResponseCallback;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Routes client results to the user Callback: SuccessAction handles converted results, ErrorAction
 * handles conversion errors, and FailureAction handles transport errors.
 */
class RxResponseCallback implements InnerResponseCallback {
    final ProxyCall proxyCall;

    final Callback callback;

    RxResponseCallback(final ProxyCall outer, final Callback callback) {
        this.proxyCall = outer;
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable ex) {
        // Transport failures skip conversion and go to FailureAction via the main scheduler.
        Observable.just(ex)
                .o00O0oO(MainScheduler.getMainScheduler())
                .o00o0OOo(new FailureAction(this));
    }

    @Override
    public void onResponse(final ResponseBody response) {
        // ConvertFunc sits between Schedulers.io() and the main scheduler.
        Observable.just(response)
                .o00O0oO(Schedulers.io())
                .o00O000(new ConvertFunc(this))
                .o00O0oO(MainScheduler.getMainScheduler())
                .o00o0Oo0(new SuccessAction(this), new ErrorAction(this));
    }
}
