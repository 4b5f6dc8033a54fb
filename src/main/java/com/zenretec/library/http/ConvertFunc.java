/*
 * An Rx map step that turns the raw ResponseBody into the typed result by calling the owning
 * call's convertResponse, on the IO scheduler chosen by RxResponseCallback.
 */
package com.zenretec.library.http;

import com.zenretec.library.http.exception.ConvertException;

import rx.functions.Func1;

class ConvertFunc implements Func1 {
    final RxResponseCallback outer;

    ConvertFunc(final RxResponseCallback rxResponseCallback) {
        outer = rxResponseCallback;
    }

    @Override
    public Object call(Object response) {
        //子线程中处理
        try {
            return outer.proxyCall.convertResponse((ResponseBody) response);
        } catch (Throwable e) {
            // Any failure is wrapped in ConvertException and rethrown unchecked, so the Rx chain
            // routes it to ErrorAction.
            throw rx.exceptions.Exceptions.propagate(new ConvertException(e));
        }
    }


}
