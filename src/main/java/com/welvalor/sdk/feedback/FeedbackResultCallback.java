/*
 * Receives FeedbackApi results: onSuccess gets the request id and body, onError the id and cause,
 * possibly null.
 */
package com.welvalor.sdk.feedback;

/**
 * 自定义 类FeedbackApi 回调
 *
 */
public class FeedbackResultCallback implements FeedbackApi.Callback2<String> {
    public void onSuccess(long requestId, String result) {
        throw null;
    }

    public void onError(long requestId, Throwable t) {
        throw null;
    }
}
