/*
 * Drives the network side of authentication. Each public entry restarts the timeout, stores mobile
 * and access code in AuthSessionState, then sends either a precheck request or a direct token
 * request through NetworkClient. Precheck data is AES-decrypted with the session SDK key and
 * URL-decoded; login type 1 chains into a token request, and other types report the decrypted data
 * as success. Every outcome, including the CountDownTimer expiry, goes to AuthCallbackDispatcher,
 * which delivers only the first. requestId is shared state, set for each token request and read by
 * buildHeaders.
 */
package com.mobile.auth;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unicom.xiaowo.login.UniAuthHelper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class AuthRequestManager {
    private Handler handler;
    private static volatile AuthRequestManager instance;
    private String requestId;
    private TimeoutTimer timer;

    private AuthRequestManager() {
        requestId = "";
        timer = null;
        handler = new Handler(Looper.getMainLooper());
    }

    public static AuthRequestManager getInstance() {
        if (instance == null) {
            synchronized (AuthRequestManager.class) {
                if (instance == null) {
                    instance = new AuthRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Authorization is "basic " plus Base64 of mobile, ":", and the uppercased digest of requestId
     * followed by the access code; with requestId "123" and access code "c" the digest input is
     * "123c". requestId must be set before this runs.
     */
    private HashMap<String, String> buildHeaders(Context context) {
        String xAuth =
                AuthSessionState.getMobile() + ":" + CommonUtil2.digest(requestId + AuthSessionState.getAccessCode()).toUpperCase();

        String encodedAuth = Base64Codec.encode(xAuth.getBytes());
        String realAuthHeader = "basic " + encodedAuth;

        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("accept", "*/*");
        headerMap.put("charset", "UTF-8");
        headerMap.put("version", "4.1.0AR02B1122");
        headerMap.put("Authorization", realAuthHeader);
        headerMap.put("packname", context.getPackageName());
        String packSign = CommonUtil2.getSignature(context, context.getPackageName());
        headerMap.put("packsign", packSign);
        return headerMap;
    }

    /**
     * Login type 1 chains into requestToken; types 2 and 3, from requestAuthToken and
     * requestLoginToken, return the decrypted precheck data directly.
     */
    private void requestPrecheck(Context context, final int loginType) {
        NetworkClient.getInstance().requestPrecheck(context, loginType, new ResultCallback() {
            @Override public void onResult(int resultCode, String resultInfo) {
                String errorMsg;
                // resultCode 1 means a response body arrived; any other code is a transport
                // failure, reported with resultInfo or a fixed network-failure message when it is
                // empty.
                if (resultCode == 1) {
                    try {
                        JSONObject result = new JSONObject(resultInfo);
                        String code = result.optString("code");
                        String msg = result.optString("msg");
                        String data = result.optString("data");
                        // Server code "0" is success; any other code sends msg and the raw data to
                        // sendFail, where data becomes traceId.
                        if ("0".equals(code)) {
                            String sJsonData = AesCipher.decrypt(data, AuthSessionState.getSdkKey());
                            sJsonData = URLDecoder.decode(sJsonData, "UTF-8");
                            result = new JSONObject(sJsonData);
                            String sMobile = result.optString("mobile");
                            String sAccessCode = result.optString("accessCode");
                            if (loginType == 1) {
                                // The token request uses the access code and mobile from the
                                // decrypted response, not the values saved in the session.
                                requestToken(context, sAccessCode, sMobile);
                            } else {
                                AuthCallbackDispatcher.getInstance().sendSuccess(msg, sJsonData);
                            }
                            return;
                        } else {
                            AuthCallbackDispatcher.getInstance().sendFail(msg, data);
                            return;
                        }
                    } catch (Exception e) {
                        UniAuthHelper.error("requestPrecheck error!", e);
                        // Decrypt, decode and JSON failures fall through to the single sendFailMsg
                        // below.
                        errorMsg = "数据解析异常";
                    }
                } else {
                    if (TextUtils.isEmpty(resultInfo)) {
                        errorMsg = "网络请求失败";
                    } else {
                        errorMsg = resultInfo;
                    }
                }
                AuthCallbackDispatcher.getInstance().sendFailMsg(errorMsg);
            }
        });
    }

    private void saveSession(String sMobile, String sAccessCode) {
        AuthSessionState.setMobile(sMobile);
        AuthSessionState.setAccessCode(sAccessCode);
    }

    /**
     * Cancelling first keeps at most one countdown alive; the timeout value is passed to
     * CountDownTimer as milliseconds.
     */
    private void startTimeout() {
        cancelTimeout();
        timer = new TimeoutTimer(AuthSessionState.getTimeout());
        timer.start();
    }

    /**
     * Uses a password grant: the access code is the username and a fresh random digest is the
     * password. requestId becomes the current time in milliseconds before buildHeaders reads it.
     */
    private void requestToken(Context context, String sAccessCode, final String sMobile) {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("grant_type", "password");
            jsonBody.put("username", sAccessCode);
            jsonBody.put("password", generateNonce());
            jsonBody.put("scope", "read,write");
            jsonBody.put("loginmode", "0");
            requestId = System.currentTimeMillis() + "";
            HashMap<String, String> headerMap = buildHeaders(context);
            String postData = CommonUtil2.toParamString(jsonBody.toString(), "&");
            NetworkClient.getInstance()
                    .requestToken(postData, requestId, headerMap,
                            new ResultCallback() {
                                @Override public void onResult(int resultCode, String resultInfo) {
                                    String errorMsg = "";
                                    if (resultCode == 1) {
                                        try {
                                            JSONObject result = new JSONObject(resultInfo);
                                            // Success requires a non-empty access_token. The
                                            // mobile is added only when known, so
                                            // loginWithPassword, which passes "", gets no mobile
                                            // field.
                                            if (!TextUtils.isEmpty(result.optString("access_token"))) {
                                                if (!TextUtils.isEmpty(sMobile)) {
                                                    result.put("mobile", sMobile);
                                                }
                                                AuthCallbackDispatcher.getInstance()
                                                        .sendSuccess("登录成功", result.toString());
                                            } else {
                                                // A parsed response without a token is reported by
                                                // sending its raw body as the failure message.
                                                AuthCallbackDispatcher.getInstance()
                                                        .sendFailMsg(resultInfo);
                                            }
                                            return;
                                        } catch (Exception e) {
                                            UniAuthHelper.error("requestToken result error!", e);
                                            errorMsg = "数据解析异常";
                                        }
                                    } else {
                                        errorMsg = "网络请求失败";
                                    }
                                    AuthCallbackDispatcher.getInstance().sendFailMsg(errorMsg);
                                }
                            });
        } catch (Exception e) {
            UniAuthHelper.error("requestToken error!", e);
            String errorMsg = "数据解析异常";
            AuthCallbackDispatcher.getInstance().sendFailMsg(errorMsg);
        }
    }

    /**
     * With a timeout of 0 or less no timer starts and the request waits with no limit. Posting
     * creates the CountDownTimer on the main thread, whose looper then runs its callbacks.
     */
    private void restartTimeout() {
        if (AuthSessionState.getTimeout() > 0) {
            handler.post(new Runnable() {
                @Override public void run() {
                    startTimeout();
                }
            });
        }
    }

    /**
     * Returns "0" when the digest is empty, and "" when it throws.
     */
    private String generateNonce() {
        String ret = "";
        try {
            ret = CommonUtil2.digest(UUID.randomUUID().toString());
            if (TextUtils.isEmpty(ret)) {
                ret = "0";
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public void cancelTimeout() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * onTick does nothing; only onFinish matters, and its failure is delivered only if no result
     * arrived first, since delivering a result cancels this timer.
     */
    private class TimeoutTimer extends CountDownTimer {
        public TimeoutTimer(int timeout) {
            super((long) timeout, 1000);
        }

        @Override public void onTick(long l) {
        }

        @Override public void onFinish() {
            AuthCallbackDispatcher.getInstance().sendFailMsg("请求sdk超时");
        }
    }

    public void precheck(Context context, String sMobile, String sAccessCode) {
        restartTimeout();
        saveSession(sMobile, sAccessCode);
        requestPrecheck(context, 1);
    }

    /**
     * Skips the precheck: displayName becomes the token username, while sMobile and sAccessCode
     * feed only the Authorization header.
     */
    public void loginWithPassword(Context context, String sAccessCode, String sMobile, String displayName) {
        restartTimeout();
        saveSession(sMobile, sAccessCode);
        requestToken(context, displayName, "");
    }

    public void requestAuthToken(Context context, String sMobile, String sAccessCode) {
        restartTimeout();
        saveSession(sMobile, sAccessCode);
        requestPrecheck(context, 2);
    }

    public void requestLoginToken(Context context, String sMobile, String sAccessCode) {
        restartTimeout();
        saveSession(sMobile, sAccessCode);
        requestPrecheck(context, 3);
    }

}
