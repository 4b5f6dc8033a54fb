/*
 * Process-wide holder for the WeChat IWXAPI and for the callback awaiting a WeChat login result.
 * The API object is created on first request with the tracked context. The callback is held only
 * weakly, so whoever sets it must keep its own strong reference until the result arrives.
 */
package com.zenretec.ui.account;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenretec.os.ActivityTracker;

import java.lang.ref.WeakReference;

public class WeChatApiHolder {

    private static WeChatApiHolder instance;

    private IWXAPI wxApi;

    private WeakReference<WeChatLoginCallback> callbackRef;

    private WeChatApiHolder() {

    }

    public static WeChatApiHolder getInstance() {
        if (instance == null) {
            synchronized (WeChatApiHolder.class) {
                if (instance == null) {
                    instance = new WeChatApiHolder();
                }
            }
        }
        return instance;
    }

    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(ActivityTracker.getContext(), "YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }


    public WeChatLoginCallback getCallback() {
        if (callbackRef != null) {
            return callbackRef.get();
        }
        return null;
    }

    public void setCallback(WeChatLoginCallback callback) {
        if (callback != null) {
            // Passing null clears the slot; getCallback also returns null once the callback has
            // been garbage-collected.
            callbackRef = new WeakReference<>(callback);
        } else {
            callbackRef = null;
        }
    }
}
