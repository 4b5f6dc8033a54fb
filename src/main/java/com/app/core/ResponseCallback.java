/*
 * Turns a JSON response string into an MStatisticResult with Gson and reports it to one of the two
 * abstract callbacks that subclasses implement. onSuccess runs when the result's data flag is
 * true; otherwise onFailure gets the result's own code and message.
 */
package com.app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galdetix.push.common.entity.MStatisticResult;

public abstract class ResponseCallback {
    protected static final int defaultErrorCode = 207;
    protected static final String defaultErrorMessage = "响应错误，请稍后重试";

    public abstract void onSuccess(MStatisticResult entity);

    public abstract void onFailure(int errorCode, String message);

    private boolean isSuccess(MStatisticResult entity) {
        if (entity == null) {
            return false;
        }
        return entity.data;
    }

    public void onResponse(String responseJson) {
        // An empty or null response calls neither callback.
        if (TextUtils.isEmpty(responseJson)) {
            return;
        }

        PushLogger.debug("ResponseCb " + responseJson);
        MStatisticResult result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(responseJson, MStatisticResult.class);
            PushLogger.debug("ResponseCb json to bean success: " + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception while parsing leaves result null, which reports code 207 with the default
        // message.
        if (null != result) {
            if (isSuccess(result)) {
                onSuccess(result);
            } else {
                onFailure(result.errorCode, result.errorMessage);
            }
        } else {
            onFailure(defaultErrorCode, defaultErrorMessage);
        }
    }

}
