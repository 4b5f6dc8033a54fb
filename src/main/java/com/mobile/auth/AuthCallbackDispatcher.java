/*
 * Delivers the single final result of an auth request, as a JSON string, to a registered callback
 * on the main thread. setCallback arms a new round by clearing the shared finished flag. The first
 * sendSuccess or sendFail after that sets the flag, resets session state and invokes the callback,
 * and later sends are dropped. Both senders post to a main-looper Handler and lock on the same
 * string literal, so results from network callbacks and the timeout timer are handled one at a
 * time.
 */
package com.mobile.auth;

import android.os.Handler;
import android.os.Looper;

import com.unicom.xiaowo.login.O000000o;
import com.unicom.xiaowo.login.UniAuthHelper;

import org.json.JSONObject;

public class AuthCallbackDispatcher {

    private Handler handler;
    private O000000o callback;
    private static volatile AuthCallbackDispatcher instance;
    /**
     * A single process-wide flag, set by the first delivered result and cleared only by
     * setCallback.
     */
    private static volatile boolean finished;

    private AuthCallbackDispatcher() {
        handler = new Handler(Looper.getMainLooper());
        callback = null;
    }

    public static AuthCallbackDispatcher getInstance() {
        if (instance == null) {
            synchronized (AuthCallbackDispatcher.class) {
                if (instance == null) {
                    instance = new AuthCallbackDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels the pending timeout timer so it can't post another failure, then zeros the login
     * type, limit count and timeout for the next request.
     */
    private void resetState() {
        AuthRequestManager.getInstance().cancelTimeout();
        AuthSessionState.setLoginType(0);
        AuthSessionState.setLimitCount(0);
        AuthSessionState.setTimeout(0);
    }

    public void sendFail(final String resultMsg, final String resultData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized ("callbackLock") {
                    try {
                        JSONObject result = new JSONObject();
                        // resultCode 1 marks failure and 0 success; resultData is always "" here,
                        // and the second argument is reported as traceId.
                        result.put("resultCode", 1);
                        result.put("resultMsg", resultMsg);
                        result.put("resultData", "");
                        result.put("traceId", resultData);
                        if (!finished) {
                            finished = true;
                            resetState();
                            // finished is set before the call, so if no callback was registered
                            // the call throws, the catch logs it, and later sends for this round
                            // are still dropped.
                            callback.O000000o(result.toString());
                        }
                    } catch (Exception e) {
                        UniAuthHelper.error("sendFail error!", e);
                    }
                }
            }
        });
    }

    /**
     * Call before starting a request; clearing finished is what lets the next result through.
     */
    public void setCallback(O000000o callback) {
        finished = false;
        if (this.callback != null) {
            this.callback = null;
        }
        this.callback = callback;
    }

    public void sendFailMsg(String s) {
        sendFail(s, "");
    }

    public void sendSuccess(final String resultMsg, final String resultData) {
        handler.post(new Runnable() {
            @Override public void run() {
                synchronized ("callbackLock") {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("resultCode", 0);
                        result.put("resultMsg", resultMsg);
                        // resultData must be JSON object text; otherwise the constructor throws
                        // before finished is set, the error is logged, and a later send can still
                        // deliver.
                        result.put("resultData", new JSONObject(resultData));
                        if (!finished) {
                            finished = true;
                            resetState();
                            callback.O000000o(result.toString());
                        }
                    } catch (Exception e) {
                        UniAuthHelper.error("sendSuccess error!", e);
                    }
                }
            }
        });
    }

    public O000000o getCallback() {
        return callback;
    }
}
