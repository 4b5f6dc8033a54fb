/*
 * Holds the state of one phone-number authentication request and reports its outcome to the
 * caller's listeners as JSON TokenRet strings. Each start method stores its listener, records a
 * numeric authType (1 token request, 2 auth page, 3 listener only, 4 pre-login, 5 login phone) and
 * opens a fresh AuthTrace with a start time. Later steps read authType to choose which listener
 * receives a failure. Result codes come from one of two sets, chosen by
 * ResultCodeUtils.useMappedCode. reset clears the listener, context and cache between requests.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.AuthTaskScheduler;
import com.mobile.auth.PreLoginCacheUtils;
import com.mobile.auth.AppInfoUtils;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.model.AuthTrace;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.Logger;
import com.mobile.auth.ResultCodeUtils;
import com.mobile.auth.NetworkInfoUtils;
import com.mobile.auth.ExceptionUtils;

import java.util.HashMap;

public class LoginAuthHelper {
    protected String appId;
    protected String appKey;
    protected AuthTrace authTrace;
    /**
     * -1 means no request is active; reset returns the field to this value.
     */
    protected int authType = -1;
    protected Context context;
    protected Intent intent;
    protected OnLoginPhoneListener loginPhoneListener;
    protected HashMap<String, Object> preLoginCache;
    protected PreLoginResultListener preLoginListener;
    protected String phoneNumber;
    protected String protocolName;
    protected int timeout;
    protected TokenResultListener tokenListener;
    protected String vendor;
    protected String vendorName;

    // Maps vendor error codes to the SDK's timeout code or its generic failure code.
    private static String mapCodeToResult(String vendorCode) {
        // vendorCode must be non-null, because a switch on a null String throws
        // NullPointerException. For example, "-8003" gives "600015" and "0" gives "600011".
        switch (vendorCode) {
            case "-720002":
            case "-8003":
            case "102507":
            case "102508":
            case "200023":
                return "600015";
            default:
                return "600011";
        }
    }

    /**
     * context and vendorName must be set first. A non-positive timeout becomes 5000, and a missing
     * cache becomes an empty map, so hasPreLoginCache finds a map afterwards.
     */
    public void loadPreLoginCache() {
        if (this.timeout <= 0) {
            this.timeout = 5000;
        }
        this.preLoginCache = PreLoginCacheUtils.loadCache(this.context, this.vendorName);
        if (this.preLoginCache == null) {
            this.preLoginCache = new HashMap<>();
        }
    }

    public void startAuthActivity(Context context, String requestId, Intent intent, String keyPageUrl, TokenResultListener listener) {
        // Clears the phone number and protocol name left over from an earlier request.
        this.phoneNumber = "";
        this.protocolName = "";
        this.tokenListener = listener;
        this.context = context;
        this.intent = intent;
        // openAuthPage later launches the intent stored here and picks its failure path by whether
        // that intent is null.
        this.authType = 2;
        this.authTrace = new AuthTrace();
        this.authTrace.setRequestId(requestId);
        this.authTrace.setStartTime(AppInfoUtils.getCurrentTime());
    }

    public void startAuthWithListener(TokenResultListener listener) {
        this.tokenListener = listener;
        this.authType = 3;
        this.authTrace = new AuthTrace();
        this.authTrace.setStartTime(AppInfoUtils.getCurrentTime());
    }

    protected void openAuthPage(String vendor) {
        TokenRet failedRet;
        if (this.intent != null) {
            Bundle bundle = new Bundle();
            bundle.putString("number", this.phoneNumber);
            bundle.putString("vendor", vendor);
            // Launch options come from the caller's intent extras, where -1 means not given; the
            // transition animation is applied only when both enter and exit values are set.
            boolean isForResult = this.intent.getBooleanExtra("isForResult", false);
            int requestCode = this.intent.getIntExtra("requestCode", -1);
            int enterAnim = this.intent.getIntExtra("enterAnim", -1);
            int exitAnim = this.intent.getIntExtra("exitAnim", -1);
            // Only these three vendor names add protocol extras; any other vendor launches with
            // just the number and vendor.
            if ("cm_zyhl".equals(vendor)) {
                bundle.putString("protocolName", "中国移动认证服务条款");
                bundle.putString("protocolURL", "https://wap.cmpassport.com/resources/html/contract.html");
            }
            if ("cu_xw".equals(vendor)) {
                bundle.putString("protocolName", "联通统一认证服务条款");
                bundle.putString("protocolURL", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true");
            }
            if ("ct_sjl".equals(vendor)) {
                bundle.putString("protocolName", "天翼账号认证服务条款");
                bundle.putString("protocolURL", "https://e.189.cn/sdk/agreement/detail.do?appKey=E_189&hidetop=true&returnUrl=");
            }
            // putExtras merges the bundle into the caller's own intent, so the number and vendor
            // travel with the launch.
            this.intent.putExtras(bundle);
            try {
                if (this.context instanceof Activity) {
                    Activity activity = (Activity) this.context;
                    if (isForResult) {
                        activity.startActivityForResult(this.intent, requestCode);
                    } else {
                        activity.startActivity(this.intent);
                    }
                    if (enterAnim != -1 && exitAnim != -1) {
                        activity.overridePendingTransition(enterAnim, exitAnim);
                    }
                } else {
                    // A non-Activity context needs the new-task flag set here to start an
                    // activity.
                    this.intent.setFlags(268435456);
                    this.context.startActivity(this.intent);
                }
                // Success is reported as soon as the page launches, before the user acts on it.
                TokenRet tokenRet = new TokenRet();
                tokenRet.setVendorName(vendor);
                tokenRet.setCode(ResultCodeUtils.useMappedCode ? "600001" : "6000");
                tokenRet.setMsg("唤起授权页成功");
                this.tokenListener.onTokenSuccess(JSON.toJSONString(tokenRet));
                return;
            } catch (Exception e) {
                Logger.logError(ExceptionUtils.getStackTrace(e));
                failedRet = new TokenRet();
                failedRet.setVendorName(vendor);
                if (!ResultCodeUtils.useMappedCode) {
                    failedRet.setCode("-10001");
                    failedRet.setMsg("唤起授权页失败");
                    this.tokenListener.onTokenFailed(JSON.toJSONString(failedRet));
                    return;
                }
            }
        } else {
            failedRet = new TokenRet();
            failedRet.setVendorName(vendor);
            if (!ResultCodeUtils.useMappedCode) {
                failedRet.setCode("-10001");
                failedRet.setMsg("唤起授权页失败");
                this.tokenListener.onTokenFailed(JSON.toJSONString(failedRet));
                return;
            }
        }
        // Reached only with mapped codes, after either a launch exception or a missing intent;
        // with legacy codes both paths return earlier with "-10001".
        failedRet.setCode("600002");
        failedRet.setMsg("唤起授权页失败");
        this.tokenListener.onTokenFailed(JSON.toJSONString(failedRet));
    }

    public void startPreLogin(String requestId, int mUserCapaid, PreLoginResultListener listener) {
        this.phoneNumber = "";
        this.protocolName = "";
        // Pre-login results go to preLoginListener rather than tokenListener, which reportAndFail
        // relies on for authType 4.
        this.preLoginListener = listener;
        this.authType = 4;
        this.authTrace = new AuthTrace();
        this.authTrace.setRequestId(requestId);
        this.authTrace.setStartTime(AppInfoUtils.getCurrentTime());
    }

    public void startTokenRequest(String mOpToken, TokenResultListener listener) {
        this.phoneNumber = "";
        this.protocolName = "";
        this.tokenListener = listener;
        this.authType = 1;
        this.authTrace = new AuthTrace();
        // In this flow the trace's request id holds the op token.
        this.authTrace.setRequestId(mOpToken);
        this.authTrace.setStartTime(AppInfoUtils.getCurrentTime());
    }

    public void setAppCredentials(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void startLoginPhone(String appId, String requestId, OnLoginPhoneListener listener) {
        this.phoneNumber = "";
        this.protocolName = "";
        this.loginPhoneListener = listener;
        this.authType = 5;
        this.authTrace = new AuthTrace();
        this.authTrace.setRequestId(requestId);
        this.authTrace.setStartTime(AppInfoUtils.getCurrentTime());
    }

    /**
     * The listener is dropped after one notification, so each login-phone request delivers at most
     * one result and later calls do nothing.
     */
    protected void notifyLoginPhone(String phoneNumber, String protocolName, String protocolUrl) {
        OnLoginPhoneListener onLoginPhoneListener = this.loginPhoneListener;
        if (onLoginPhoneListener != null) {
            LoginPhoneInfo loginPhoneInfo = new LoginPhoneInfo();
            loginPhoneInfo.setPhoneNumber(phoneNumber);
            loginPhoneInfo.setVendor(this.vendor);
            loginPhoneInfo.setProtocolName(protocolName);
            loginPhoneInfo.setProtocolUrl(protocolUrl);
            onLoginPhoneListener.onGetLoginPhone(loginPhoneInfo);
        }
        this.loginPhoneListener = null;
    }

    protected void notifyLoginPhoneFailed(String msg) {
        OnLoginPhoneListener onLoginPhoneListener = this.loginPhoneListener;
        if (onLoginPhoneListener != null) {
            onLoginPhoneListener.onGetFailed(msg);
        }
        this.loginPhoneListener = null;
    }

    /**
     * Closes the trace, uploads it, and then routes the failure by authType: 4 goes to
     * preLoginListener, 5 to the login-phone listener, and every other type to tokenListener with
     * a code built below.
     */
    protected void reportAndFail(String failStage, String vendorCode, String msg) {
        this.authTrace.setEndTime(AppInfoUtils.getCurrentTime());
        // Whole duration is now minus the parsed start time; for example, a start parsed as 1000
        // ms with now at 3500 ms records "2500".
        this.authTrace.setWholeMS(String.valueOf(System.currentTimeMillis() - AppInfoUtils.parseTime(this.authTrace.getStartTime())));
        this.authTrace.setSuccess(false);
        this.authTrace.setFailRet(failStage);
        AuthTaskScheduler.getInstance(this.context).uploadRecord(this.authTrace);
        if (this.authType == 4) {
            this.preLoginListener.onTokenFailed(this.vendorName, ResultCodeUtils.buildTokenRetJson("600012", failStage));
            return;
        }
        if (this.authType == 5) {
            notifyLoginPhoneFailed(ResultCodeUtils.buildTokenRetJson("600012", failStage));
            return;
        }
        TokenRet tokenRet = new TokenRet();
        tokenRet.setVendorName(this.vendor);
        if (ResultCodeUtils.useMappedCode) {
            String resultCode;
            // CUCC with vendorCode "1" and a message containing this timeout text maps to
            // "600015", while the same code with any other message falls to mapCodeToResult and
            // gives "600011".
            if ("CUCC".equals(this.vendor) && "1".equals(vendorCode) && !TextUtils.isEmpty(msg) && msg.contains("请求sdk超时")) {
                resultCode = "600015";
            } else {
                resultCode = mapCodeToResult(vendorCode);
            }
            tokenRet.setCode(resultCode);
            // The vendor's own code and text are kept in the message, e.g. "vendorCode:-8003,
            // msg:timeout".
            tokenRet.setMsg(String.format("vendorCode:%s, msg:%s", vendorCode, msg));
        } else {
            // With legacy codes the vendor's code and message pass through unchanged.
            tokenRet.setCode(vendorCode);
            tokenRet.setMsg(msg);
        }
        this.tokenListener.onTokenFailed(JSON.toJSONString(tokenRet));
    }

    protected boolean hasPreLoginCache() {
        HashMap<String, Object> hashMap = this.preLoginCache;
        // The cache counts only if it holds a pre-login phone and its stored "preLoginVendor"
        // Integer equals the current operator type from NetworkInfoUtils.
        return hashMap != null && hashMap.containsKey("preLoginPhone") && NetworkInfoUtils.getOperatorType(this.context) == ((Integer) this.preLoginCache.get("preLoginVendor")).intValue();
    }

    /**
     * Only these four fields are cleared; intent, trace, vendor names and the other two listeners
     * keep their values.
     */
    public void reset() {
        this.authType = -1;
        this.tokenListener = null;
        this.context = null;
        this.preLoginCache = null;
    }

    /**
     * Success results carry vendorName, whereas openAuthPage and reportAndFail put vendor in their
     * results.
     */
    protected void notifyTokenSuccess(String token) {
        TokenRet tokenRet = new TokenRet();
        tokenRet.setVendorName(this.vendorName);
        tokenRet.setCode(ResultCodeUtils.useMappedCode ? "600000" : "8000");
        tokenRet.setMsg("获取token成功");
        tokenRet.setToken(token);
        this.tokenListener.onTokenSuccess(JSON.toJSONString(tokenRet));
    }
}
