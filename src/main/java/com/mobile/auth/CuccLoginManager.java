/*
 * Runs the phone-number authentication flow for the CUCC vendor on top of LoginAuthHelper, as a
 * lazily created singleton. Each start method sets a trace action and asks UniAuthHelper for a
 * login phone, login token or access code. Every reply comes through the shared
 * accessCodeCallback, which parses the JSON into AuthResponse and branches on the inherited
 * authType. Successful pre-logins are kept in preLoginCache for ten minutes, which lets
 * startAuthActivity and startLoginPhone skip the request. loadPreLoginCache must run before any
 * request because it creates the callbacks and initialises authHelper, and the constructor calls
 * it.
 */
package com.mobile.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.LoginAuthHelper;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.AuthRequest;
import com.mobile.auth.gatewayauth.model.AuthResponse;
import com.unicom.xiaowo.login.O000000o;
import com.unicom.xiaowo.login.O00000Oo;
import com.unicom.xiaowo.login.UniAuthHelper;

import java.util.HashMap;

public class CuccLoginManager extends LoginAuthHelper {

    private static CuccLoginManager instance;
    private UniAuthHelper authHelper;
    private O000000o accessCodeCallback;
    private O00000Oo authCallback;

    /**
     * Holds the access code from the last login-phone reply. startAuthWithListener sends it to
     * getLoginToken, and the start methods blank it before a new request.
     */
    private String preLoginAccessCode;

    @Override
    public void loadPreLoginCache() {
        super.loadPreLoginCache();
        // This callback is shared by every request, so the authType set before the call decides
        // how the reply is used.
        this.accessCodeCallback = new O000000o() {
            @Override
            public void O000000o(String result) {
                AuthResponse tokenResult;
                // Returns without any callback when tokenListener is null, whatever the authType,
                // including the pre-login path that reports through preLoginListener.
                if (CuccLoginManager.this.tokenListener == null) {
                    Logger.debug("cucc：mTokenListener is null return!");
                    return;
                }

                Logger.debug("cucc：getAccessCode:");

                try {
                    // Empty replies and unparsable JSON both become null and are reported through
                    // reportAndFail with the raw text.
                    tokenResult = TextUtils.isEmpty(result) ? null : JSON.parseObject(result, AuthResponse.class);
                } catch (Exception e) {
                    tokenResult = null;
                    Logger.error(ExceptionUtils.getStackTrace(e));
                }

                if (tokenResult == null) {
                    CuccLoginManager.this.reportAndFail(result, "", "获得的手机授权码失败，json解析失败：" + result);
                } else if (tokenResult.getResultCode() != 0 || tokenResult.getResultData() == null) {
                    CuccLoginManager.this.reportAndFail(result, tokenResult.getResultCode() + "", "获得的手机授权码失败：" + result);
                } else {
                    // Types 1 and 3 put a token into protocolName. Types 2, 4 and 5 keep a phone
                    // number and an access code for a later step, and any other type is reported
                    // as a failure.
                    int i = CuccLoginManager.this.authType;
                    if (i == 1) {
                        CuccLoginManager.this.protocolName = tokenResult.getResultData().getAccessCode();
                    } else if (i == 2 || i == 4 || i == 5) {
                        CuccLoginManager.this.phoneNumber = tokenResult.getResultData().getMobile();
                        CuccLoginManager.this.preLoginAccessCode = tokenResult.getResultData().getAccessCode();
                    } else if (i == 3) {
                        CuccLoginManager.this.preLoginCache = null;
                        CuccLoginManager.this.protocolName = tokenResult.getResultData().getAccess_token();
                    } else {
                        CuccLoginManager.this.reportAndFail(result, "", "获得的手机授权码失败：" + result);
                    }
                    // A non-empty protocolName is wrapped in a signed AuthRequest, Base64-encoded
                    // and delivered through notifyTokenSuccess. If signing throws, the request is
                    // reported as failed instead.
                    if (!TextUtils.isEmpty(CuccLoginManager.this.protocolName)) {
                        CuccLoginManager.this.authTrace.setEndTime(AppInfoUtils.getCurrentTime());
                        CuccLoginManager.this.authTrace.setWholeMS(String.valueOf(System.currentTimeMillis() - AppInfoUtils.getElapsedTime(CuccLoginManager.this.authTrace.getStartTime())));
                        CuccLoginManager.this.authTrace.setSuccess(true);
                        AuthTaskScheduler.getInstance(CuccLoginManager.this.context).uploadRecordDetail(CuccLoginManager.this.authTrace, CuccLoginManager.this.protocolName, CuccLoginManager.this.vendorName);
                        AuthRequest signAuthRequest = new AuthRequest();
                        signAuthRequest.setAccessCode(CuccLoginManager.this.protocolName);
                        signAuthRequest.setDeviceType(DeviceInfoHelper.getBrandAndModel());
                        signAuthRequest.setOsType("android");
                        signAuthRequest.setVendorKey(CuccLoginManager.this.vendorName);

                        try {
                            CuccLoginManager.this.notifyTokenSuccess(Base64Codec.encode(SignUtils.buildSignedJson(
                                            CuccLoginManager.this.context, SignUtils.getSignKey(),
                                            signAuthRequest).getBytes("UTF-8")));
                        } catch (Exception e) {
                            Logger.error(ExceptionUtils.getStackTrace(e));
                            CuccLoginManager.this.reportAndFail(result, tokenResult.getResultCode() + "", "获得的手机授权码失败：" + result);
                        }
                    } else if (!TextUtils.isEmpty(CuccLoginManager.this.phoneNumber) && !TextUtils.isEmpty(CuccLoginManager.this.preLoginAccessCode)) {
                        CuccLoginManager.this.authTrace.setEndTime(AppInfoUtils.getCurrentTime());
                        CuccLoginManager.this.authTrace.setWholeMS(String.valueOf(System.currentTimeMillis() - AppInfoUtils.getElapsedTime(CuccLoginManager.this.authTrace.getStartTime())));
                        CuccLoginManager.this.authTrace.setSuccess(true);
                        AuthTaskScheduler.getInstance(CuccLoginManager.this.context).uploadRecordDetail(CuccLoginManager.this.authTrace, CuccLoginManager.this.protocolName, CuccLoginManager.this.vendorName);
                        // Type 2 goes straight to the authorization page, while types 4 and 5
                        // store the result so a later call can reuse it.
                        if (CuccLoginManager.this.authType != 4 && CuccLoginManager.this.authType != 5) {
                            CuccLoginManager.this.openAuthPage(CuccLoginManager.this.vendorName);
                        } else {
                            if (CuccLoginManager.this.preLoginCache == null) {
                                CuccLoginManager.this.preLoginCache = new HashMap<>(4);
                            }
                            CuccLoginManager.this.preLoginCache.put("preLoginAccesscode", CuccLoginManager.this.preLoginAccessCode);
                            CuccLoginManager.this.preLoginCache.put("preLoginPhone", CuccLoginManager.this.phoneNumber);
                            CuccLoginManager.this.preLoginCache.put("preLoginVendor", NetworkInfoUtils.getVendorName(CuccLoginManager.this.context));
                            // The expiry is stored as a Long set 600000 ms (ten minutes) from now.
                            // startAuthActivity and startLoginPhone cast it back to Long and
                            // compare it with the current time.
                            CuccLoginManager.this.preLoginCache.put("preLoginExpiredTime", System.currentTimeMillis() + 600000L);
                            CuccLoginManager.this.preLoginCache.put("preLoginValidData", ResultCodeUtils.getCurrentDate());
                            if (CuccLoginManager.this.authType == 4) {
                                CuccLoginManager.this.preLoginListener.onTokenSuccess("CUCC");
                            } else if (CuccLoginManager.this.authType == 5) {
                                CuccLoginManager.this.notifyLoginPhone(CuccLoginManager.this.phoneNumber, "联通统一认证服务条款", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true");
                            }
                        }
                    } else {
                        CuccLoginManager.this.reportAndFail(result, tokenResult.getResultCode() + "", "获得的手机授权码失败：" + result);
                    }

                }
            }
        };
        // Only routes the helper's log messages into Logger.
        this.authCallback = new O00000Oo() {
            @Override
            public void O000000o(String tag, String message) {
                Logger.debug(message);
            }

            @Override
            public void O000000o(String tag, String message, Throwable t) {
                Logger.error(message);
                if (t != null) {
                    Logger.error(ExceptionUtils.getStackTrace(t));
                }

            }
        };
        // All three timeouts passed to init get the same value.
        this.authHelper.init(this.timeout, this.timeout, this.timeout, this.authCallback);
    }

    /**
     * The constructor is private so that instances come only from getInstance. The timeout is
     * stored as given, without the 5000 fallback that later calls apply.
     */
    private CuccLoginManager(Context context, TokenResultListener listener, String appId, String appKey, int timeout) {
        this.context = context;
        this.tokenListener = listener;
        this.appId = appId;
        this.appKey = appKey;
        authHelper = UniAuthHelper.getInstance(context);
        this.timeout = timeout;
        // vendorName travels with trace uploads, the signed AuthRequest and openAuthPage.
        vendorName = "cu_xw";
        vendor = "CUCC";
        // Must come after authHelper and timeout are set, since it calls authHelper.init with
        // timeout.
        loadPreLoginCache();

    }


    /**
     * Returns the shared CuccLoginManager instance, creating it on first use.
     *
     * @param context     Context instance.
     * @param listener    TokenListener.
     * @param appId       appId .
     * @param appKey      appKey.
     * @param timeout     timeout; values of 0 or less fall back to 5000 for an existing instance.
     * @return the shared instance.
     */
    public static CuccLoginManager getInstance(Context context, TokenResultListener listener, String appId, String appKey, int timeout) {
        // Uses double-checked locking, so only the first call builds the instance. Later calls
        // ignore context and listener and only refresh timeout and re-initialise authHelper; for
        // example, a timeout of 0 on a later call becomes 5000.
        if (instance == null) {
            synchronized (CuccLoginManager.class) {
                if (instance == null) {
                    instance = new CuccLoginManager(context, listener, appId, appKey, timeout);
                }
            }
        } else {
            instance.timeout = timeout;
            if (timeout <= 0)
                instance.timeout = 5000;
            instance.authHelper.init(instance.timeout, instance.timeout, instance.timeout, instance.authCallback);
        }

        // The credentials are replaced on every call, whether the instance is new or not.
        instance.setAppCredentials(appId,appKey);
        return instance;
    }

    /**
     * Dropping the reference makes the next getInstance build a fresh manager, which runs
     * loadPreLoginCache again.
     */
    public static void resetInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void startAuthActivity(Context context, String sceneType, Intent intent,String light, TokenResultListener listener) {
        // An unexpired cache opens the page at once with authType 2 and the stored phone and code,
        // with no request to authHelper. The keys read here are the ones the callback writes for
        // types 4 and 5.
        if (hasPreLoginCache() && preLoginCache.containsKey("preLoginExpiredTime") && System.currentTimeMillis() < (Long) preLoginCache.get("preLoginExpiredTime")) {
            phoneNumber = (String) preLoginCache.get("preLoginPhone");
            preLoginAccessCode = (String) preLoginCache.get("preLoginAccesscode");
            tokenListener = listener;
            this.context = context;
            this.intent = intent;
            authType = 2;
            openAuthPage(vendorName);
            return;
        }
        // A stale or absent cache is cleared so the new reply replaces it.
        preLoginCache = null;

        super.startAuthActivity(context,sceneType, intent,light, listener);
        preLoginAccessCode = "";
        authTrace.setAction("cucc.get.logincode");
        // The reply arrives in accessCodeCallback, which for authType 2 opens the page itself once
        // it has a phone and code.
        authHelper.getLoginPhone(appId, appKey, accessCodeCallback);
    }

    @Override
    public void startAuthWithListener(TokenResultListener listener) {
        super.startAuthWithListener(listener);
        authTrace.setAction("cucc.get.logintoken");
        // Sends whatever preLoginAccessCode holds, normally the code from a preceding login-phone
        // reply or the cache.
        authHelper.getLoginToken(appId, appKey, preLoginAccessCode, accessCodeCallback);
    }

    @Override
    public void startPreLogin(String sceneType, int expiredTimeInSecond, PreLoginResultListener listener) {

        // Only checks that the keys exist, not the expiry time, before reporting success with
        // "CUCC".
        if (hasPreLoginCache() && preLoginCache.containsKey("preLoginAccesscode") && preLoginCache.containsKey("preLoginExpiredTime")) {
            listener.onTokenSuccess("CUCC");
            return;
        }
        // Caps the expiry at 10: for example, 30 becomes 10 and 5 stays 5.
        super.startPreLogin(sceneType, expiredTimeInSecond > 10 ? 10 : expiredTimeInSecond, listener);
        preLoginAccessCode = "";
        authTrace.setAction("cucc.get.prelogincode");
        authHelper.getLoginPhone(appId, appKey, accessCodeCallback);
    }

    @Override
    public void startTokenRequest(String sceneType, TokenResultListener listener) {
        super.startTokenRequest(sceneType, listener);
        authTrace.setAction("cucc.getoken");
        // getAccessCode replies through the same callback, and the token lands in protocolName
        // when authType is 1 or 3.
        authHelper.getAccessCode(appId, appKey, accessCodeCallback);
    }

    @Override
    public void startLoginPhone(String logText,String sceneType, OnLoginPhoneListener listener) {
        // Reuses the cache the same way as startAuthActivity, but sets authType 5 and passes the
        // cached phone straight to notifyLoginPhone with the service-terms name and page.
        if (hasPreLoginCache() && preLoginCache.containsKey("preLoginExpiredTime") && System.currentTimeMillis() < (Long) preLoginCache.get("preLoginExpiredTime")) {
            phoneNumber = (String) preLoginCache.get("preLoginPhone");
            preLoginAccessCode = (String) preLoginCache.get("preLoginAccesscode");
            loginPhoneListener = listener;
            authType = 5;
            notifyLoginPhone(phoneNumber, "联通统一认证服务条款", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true");
            return;
        }
        preLoginCache = null;

        super.startLoginPhone(logText,sceneType, listener);
        preLoginAccessCode = "";
        authTrace.setAction("cucc.get.logincode");
        // With authType 5 the callback caches the reply and then calls notifyLoginPhone.
        authHelper.getLoginPhone(appId, appKey, accessCodeCallback);
    }

    @Override
    public void reset() {
        // Clears the singleton after the base reset, so the next getInstance starts over.
        super.reset();
        resetInstance();
    }
}
