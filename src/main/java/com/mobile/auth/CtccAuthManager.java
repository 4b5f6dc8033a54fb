/*
 * Runs a phone-number login flow on top of LoginAuthHelper by wrapping the CtAuth gateway library
 * in one shared, lazily created instance. Each public entry point records a trace action and calls
 * CtAuth.requestPreMobile with the shared PreCodeListener. That listener parses the JSON reply
 * into AuthResult and branches on the inherited authType. Depending on the type, it builds a
 * signed Base64 token, opens the authorization page, caches the pre-login phone number, or hands
 * the number to a phone listener. Entry points that find a pre-login cache skip the network
 * request. loadPreLoginCache must run before any request because it creates the listener and
 * initialises CtAuth, and the constructor calls it.
 */
package com.mobile.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.chinatelecom.gateway.lib.CtAuth;
import cn.com.chinatelecom.gateway.lib.O0000Oo0;
import cn.com.chinatelecom.gateway.lib.PreCodeListener;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.LoginAuthHelper;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.AuthRequest;

import java.util.HashMap;

/**
 * CTCC authentication manager
 */
public class CtccAuthManager extends LoginAuthHelper {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile CtccAuthManager instance = null;
    private PreCodeListener preCodeListener;
    /**
     * Sends library log output to Logger; it is passed to CtAuth.init both at construction and
     * whenever an existing instance is reconfigured.
     */
    private O0000Oo0 logListener;

    /**
     * Private constructor
     *
     * @param context       Application context
     * @param tokenListener Token listener
     * @param appId         Appid
     * @param appKey        AppKey
     * @param timeout       Timeout in milliseconds
     */
    private CtccAuthManager(Context context, TokenResultListener tokenListener, String appId, String appKey, int timeout) {
        this.context = context;
        this.tokenListener = tokenListener;
        this.appId = appId;
        this.appKey = appKey;
        this.timeout = timeout;
        // vendorName is the key used for trace uploads, cache storage, the AuthRequest vendor key
        // and openAuthPage.
        vendorName = "ct_sjl";
        vendor = "CTCC";
        // Must come after the fields above are set, because it initialises CtAuth with timeout and
        // builds a listener that reads tokenListener and context.
        loadPreLoginCache();
    }

    /**
     * Get singleton method
     *
     * @param context       Application context
     * @param tokenListener Token listener
     * @param appId         Appid
     * @param appKey        AppKey
     * @param timeout       Timeout in milliseconds; for an existing instance a value of 0 or less means 5000
     * @return the shared instance
     */
    public static CtccAuthManager getInstance(Context context, TokenResultListener tokenListener, String appId, String appKey, int timeout) {
        // Only the first call creates the instance from its arguments; later calls keep the
        // original context and token listener and only change timeout.
        if (instance == null) {
            synchronized (CtccAuthManager.class){
                if (instance == null) {
                    instance = new CtccAuthManager(context, tokenListener, appId, appKey, timeout);
                }
            }
        }else {
            // Example: getInstance(..., 0) on an existing instance stores 5000 and re-initialises
            // CtAuth with 5000 for all three timeouts.
            instance.timeout = timeout;
            if(timeout<=0){
                instance.timeout = 5000;
            }
            CtAuth.init(instance.timeout, instance.timeout, instance.timeout, instance.logListener);
        }
        // Set appId and appKey
        instance.setAppCredentials(appId, appKey);
        return instance;
    }

    /**
     * Set empty singleton method, set to null
     *
     */
    public static void clearInstance() {
        if (instance != null) {
            // Once cleared, the next getInstance builds a new instance, which runs
            // loadPreLoginCache and CtAuth.init again.
            instance = null;
        }
    }

    /**
     * Load preloading data and set up the CTCC listeners
     *
     */
    @Override
    public void loadPreLoginCache(){
        // The superclass loads the cached pre-login data that hasPreLoginCache checks later.
        super.loadPreLoginCache();
        preCodeListener = new PreCodeListener() {
            @Override
            public void onResult(String scripResult) {
                // This check applies to every authType, including types 4 and 5, whose results go
                // to other listeners.
                if (tokenListener == null) {
                    Logger.info("ctcc：mTokenListener is null return!"+scripResult);
                    return;
                }
                Logger.info("ctcc：getAccessCode:"+scripResult);
                // Return is empty directly reporting failure
                if (TextUtils.isEmpty(scripResult)) {
                    reportAndFail("CTCC 获得的手机授权码结果为空","","CTCC：获得的手机授权码结果为空");
                    return;
                }
                // Parse json
                AuthResult jsonResult = null;
                try {
                    // A parse exception is only logged; jsonResult stays null and is reported by
                    // the else branch at the end.
                    jsonResult = JSON.parseObject(scripResult, AuthResult.class);
                } catch (Exception ex) {
                    Logger.error(ExceptionUtils.getStackTrace(ex));
                }
                if (jsonResult != null) {
                    // A non-zero result or a missing detail means failure
                    if(jsonResult.getResult()!=0){
                        reportAndFail(scripResult,jsonResult.getResult()+"","获得的手机授权码失败："+scripResult);
                    }else if(jsonResult.getDetail() ==null){
                        reportAndFail(scripResult,jsonResult.getResult()+"","获得的手机授权码失败："+scripResult);
                    }else{
                        final AuthResult.ResultDetail resultDetail = jsonResult.getDetail();
                        // authType 1 and 3 use the detail title as the access code, 2, 4 and 5 use
                        // the detail description as the phone number, and any other value is
                        // reported as a failure with an empty code.
                        switch (authType) {
                            case 3:
                                // Drop the cached pre-login data, then continue as for type 1
                                preLoginCache = null;
                            case 1:
                                protocolName = resultDetail.getTitle();
                                if(TextUtils.isEmpty(protocolName)){
                                    reportAndFail(scripResult,jsonResult.getResult()+"","获得的手机授权码失败："+scripResult);
                                } else {
                                    authTrace.setEndTime(AppInfoUtils.getCurrentTime());
                                    // Elapsed time is the current time minus the parsed trace
                                    // start; a start at 10000 ms and a reply at 10350 ms gives
                                    // "350".
                                    authTrace.setWholeMS(String.valueOf(System.currentTimeMillis() - AppInfoUtils.parseTime(authTrace.getStartTime())));
                                    authTrace.setSuccess(true);
                                    AuthTaskScheduler.getInstance(context).uploadRecordDetail(authTrace, protocolName,vendorName);

                                    // The access code is wrapped with device and vendor info,
                                    // signed by SignUtils, turned into UTF-8 bytes and
                                    // Base64-encoded before it reaches notifyTokenSuccess. Any
                                    // exception along the way becomes a failure report instead.
                                    AuthRequest authRequest = new AuthRequest();
                                    authRequest.setAccessCode(protocolName);
                                    authRequest.setDeviceType(DeviceInfoHelper.getBrandAndModel());
                                    authRequest.setOsType("android");
                                    authRequest.setVendorKey(vendorName);
                                    try {
                                        String encodeRequestData = SignUtils.buildSignedRequest(context, SignUtils.getSignKey(), authRequest);
                                        byte[] data = encodeRequestData.getBytes("UTF-8");
                                        notifyTokenSuccess(Base64Codec.encode(data));
                                    } catch (Exception ex) {
                                        Logger.error(ExceptionUtils.getStackTrace(ex));
                                        reportAndFail(scripResult,jsonResult.getResult()+"","获得的手机授权码失败："+scripResult);
                                    }
                                }
                                break;
                            case 2:
                            case 4:
                            case 5:
                                phoneNumber = resultDetail.getDescription();
                                if(TextUtils.isEmpty(phoneNumber)){
                                    reportAndFail(scripResult,jsonResult.getResult()+"","获得的手机授权码失败："+scripResult);
                                } else {
                                    authTrace.setEndTime(AppInfoUtils.getCurrentTime());
                                    authTrace.setWholeMS(String.valueOf(System.currentTimeMillis() - AppInfoUtils.parseTime(authTrace.getStartTime())));
                                    authTrace.setSuccess(true);
                                    AuthTaskScheduler.getInstance(context).uploadRecordDetail(authTrace, protocolName,vendorName);

                                    // Type 2 opens the authorization page at once; types 4 and 5
                                    // store the number first so that later calls can skip the
                                    // request.
                                    if(authType != 4 && authType != 5){
                                        openAuthPage(vendorName);
                                    }else{
                                        //Save data to cache -- cache valid storage
                                        if (preLoginCache == null) {
                                            // The capacity of 4 matches the four entries written
                                            // below.
                                            preLoginCache = new HashMap<String, Object>(4);
                                        }
                                        preLoginCache.put("preLoginPhone", phoneNumber);
                                        preLoginCache.put("preLoginValidData", ResultCodeUtils.getCurrentDate());
                                        preLoginCache.put("preLoginVendor", NetworkInfoUtils.getCarrier(context));
                                        preLoginCache.put("preLoginIMSI", DeviceInfoHelper.getImsi(context));
                                        //save memory and file
                                        AuthCacheStore.putPlatformData(context,preLoginCache, vendorName);
                                        if(authType==4){
                                            // Type 4 only reports that the number is ready; the
                                            // number itself stays in the cache.
                                            preLoginListener.onTokenSuccess("CTCC");
                                        }else if(authType==5){
                                            // Type 5 passes the number, the terms title and the
                                            // terms link straight to the phone listener.
                                            notifyLoginPhone(phoneNumber, "天翼账号认证服务条款", "https://e.189.cn/sdk/agreement/detail.do?appKey=E_189&hidetop=true&returnUrl=");
                                        }
                                    }
                                }
                                break;
                            default:
                                // Any unexpected authType ends the flow as a failure, so callers
                                // always get a result.
                                reportAndFail(scripResult,"","获得的手机授权码失败："+scripResult);
                        }
                    }
                } else {
                    // Parsing failed -- description server returned exception value
                    reportAndFail(scripResult,"","获得的手机授权码失败，json解析失败："+scripResult);
                }
            }
        };
        logListener = new O0000Oo0() {
            @Override
            public void O000000o(String tag, String content) {
                Logger.info(content);
            }

            @Override
            public void O000000o(String tag, String content, Throwable throwable) {
                Logger.warn(content);
                if(throwable!=null) {
                    Logger.warn(ExceptionUtils.getStackTrace(throwable));
                }
            }
        };
        // The same value is used for all three CtAuth timeouts; on first construction it is the
        // caller's value unchanged, even when it is 0 or negative.
        CtAuth.init(timeout, timeout, timeout, logListener);
    }

    /**
     * Opens the authorization page, using cached pre-login data when available
     *
     * @param context       Application context
     * @param sceneCode     Scene code
     * @param intent        Intent of the page to open
     * @param libActivity   Activity name
     * @param tokenListener Token listener
     */
    @Override
    public void startAuthActivity(Context context, String sceneCode, Intent intent, String libActivity, TokenResultListener tokenListener) {
        // With a cached number, no request is made: the listener, context and intent are replaced,
        // and authType is forced to 2 so the page opens with the cached number.
        if (hasPreLoginCache()) {
            phoneNumber = (String)preLoginCache.get("preLoginPhone");
            this.tokenListener = tokenListener;
            this.context = context;
            this.intent = intent;
            this.authType = 2;
            openAuthPage(vendorName);
            return;
        }
        // Without a cache, the superclass prepares the flow first, and the reply later arrives in
        // preCodeListener.
        super.startAuthActivity(context,sceneCode,intent,libActivity,tokenListener);

        authTrace.setAction("ctcc.get.logincode");
        CtAuth.requestPreMobile(this.context, appId, appKey, "mhqh",preCodeListener);
    }


    /**
     * Requests a login token
     *
     * @param tokenListener get token listener
     */
    @Override
    public void startAuthWithListener(TokenResultListener tokenListener) {

        super.startAuthWithListener(tokenListener);

        authTrace.setAction("ctcc.get.logintoken");
        // The token flows (this one and startTokenRequest) send "qhx", while the number flows send
        // "mhqh"; both replies go to the same listener.
        CtAuth.requestPreMobile(this.context, appId, appKey, "qhx",preCodeListener);
    }


    /**
     * Get the phone number preheating method
     *
     * @param timeOut                request timeout time
     * @param preLoginResultListener pre-login result listener
     */
    @Override
    public void startPreLogin(String time, int timeOut, PreLoginResultListener preLoginResultListener){
        if (hasPreLoginCache()) {
            // A cached number counts as a finished pre-login, so success is reported right away
            // without refreshing the cache.
            preLoginResultListener.onTokenSuccess("CTCC");
            return;
        }

        super.startPreLogin(time, timeOut,preLoginResultListener);

        authTrace.setAction("ctcc.get.prelogincode");
        CtAuth.requestPreMobile(this.context, appId, appKey, "mhqh",preCodeListener);
    }

    /**
     * Requests a token
     *
     * @param accessCode    Phone Authorization Code
     * @param tokenListener token listener
     */
    @Override
    public void startTokenRequest(String accessCode, TokenResultListener tokenListener){
        // accessCode is handed to the superclass only; the CtAuth request itself sends the app
        // credentials.
        super.startTokenRequest(accessCode,tokenListener);

        authTrace.setAction("ctcc.getoken");
        CtAuth.requestPreMobile(this.context, appId, appKey, "qhx",preCodeListener);
    }

    /**
     * Gets the phone number and passes it to the listener together with the terms of service
     *
     * @param loginPhoneListener callback; nothing is done when it is null
     */

    @Override
    public void startLoginPhone(String libActivity, String time, OnLoginPhoneListener loginPhoneListener) {
        // A null listener stops the call before any request or state change.
        if (loginPhoneListener == null) {
            return;
        }
        if (hasPreLoginCache()) {
            phoneNumber = (String)preLoginCache.get("preLoginPhone");
            this.loginPhoneListener = loginPhoneListener;
            // authType is set to 5 so that the stored state matches the listener branch that
            // handles type 5.
            this.authType = 5;
            notifyLoginPhone(phoneNumber, "天翼账号认证服务条款", "https://e.189.cn/sdk/agreement/detail.do?appKey=E_189&hidetop=true&returnUrl=");
            return;
        }

        super.startLoginPhone(libActivity, time,loginPhoneListener);
        authTrace.setAction("ctcc.get.logincode");
        CtAuth.requestPreMobile(this.context, appId, appKey, "mhqh",preCodeListener);
    }

    /**
     * reset state
     *
     */
    @Override
    public void reset() {
        super.reset();
        // Dropping the shared instance as well means the next getInstance builds a new manager
        // with new listeners and a new CtAuth.init.
        clearInstance();
    }
}
