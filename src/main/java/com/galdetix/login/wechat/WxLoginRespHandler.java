/*
 * Delivers a WeChat authorization response to the one callback registered earlier with
 * setPendingCallback. handleWxIntent passes an incoming intent to the WeChat API, which dispatches
 * it to the given event handler. onWxResponse takes the stored callback, clears it, and maps the
 * response's error code to cancel, failure or success. On success, an auth-only callback receives
 * the raw code. A login callback instead triggers a third-party login request and, when that
 * returns a cookie, a user-info request. setPendingCallback must run before the response arrives,
 * and only the latest registration is served.
 */
package com.galdetix.login.wechat;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.usercenter2345.library1.UserCenter2345Manager;
import com.usercenter2345.library1.UserCenterConfig;
import com.usercenter2345.library1.model.LoginModelV2;
import com.usercenter2345.library1.model.User;
import com.usercenter2345.library1.network.callback.ThirdPartLoginResultCallback;
import com.usercenter2345.library1.network.callback.UserCallback;
import com.usercenter2345.library1.network.request.UserCenterRequest;
import com.usercenter2345.library1.statistics.UcLoginStatisticsUtils;
import com.usercenter2345.library1.thirdpart.IThirdPartAuthCallback;
import com.usercenter2345.library1.thirdpart.IThirdPartCallback;
import com.usercenter2345.library1.thirdpart.ThirdPartLoginCallback;
import com.usercenter2345.library1.util.UcLog;

import java.lang.ref.WeakReference;

public class WxLoginRespHandler {

    private static final String LOG_TAG = "WxLoginRespHandler";

    public static final String WX_LOGIN_RESP_STATE = "2345_uc_wx_login_resp_state";

    private static final int FORMAL_DIALOG_TYPE = 4;//转正弹窗
    /**
     * Static, so it is shared by every caller. Because the reference is weak, the caller must keep
     * the callback strongly reachable or the response is dropped.
     */
    private static WeakReference<IThirdPartCallback> pendingCallbackRef;

    /**
     * 处理微信返回
     */
    public static void handleWxIntent(Intent intent, IWXAPIEventHandler wxApiEventHandler, IWXAPI wxapi) {
        if (intent == null || wxApiEventHandler == null || wxapi == null) {
            return;
        }
        // Exceptions thrown while the API parses the intent are printed and swallowed, so they
        // never reach the caller.
        try {
            wxapi.handleIntent(intent, wxApiEventHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理微信返回
     */
    public static void onWxResponse(BaseResp baseResp) {
        // 判断baseResp是否为空，是否是微信授权后的回调
        if (!(baseResp instanceof SendAuth.Resp)) {
            // A non-auth response only records an unavailable event, and the pending callback
            // stays registered for a later auth response.
            UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "wx", "unavailable");
            return;
        }

        // 微信授权回调对象
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;

        IThirdPartCallback callback = null;
        if(pendingCallbackRef != null){
            callback = pendingCallbackRef.get();
        }
        // A missing or already-collected callback ends handling silently and leaves the reference
        // as it was.
        if (callback == null) {
            return;
        }

        // Cleared before dispatch so each registration is served once; a duplicate response
        // afterwards finds no callback and is ignored.
        pendingCallbackRef = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            //取消,关闭提示
            callback.onCancel();
            return;
        }

        // Any other non-zero code is passed through unchanged as the failure code; zero means
        // authorization succeeded.
        if (resp.errCode != 0) {
            //失败，关闭提示
            UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "wx", "unavailable");
            callback.onFailed(resp.errCode, true);
            return;
        }

        // Auth-only callbacks get the code together with the app id, and no login request is sent.
        if (callback instanceof IThirdPartAuthCallback) {
            // 仅授权，交由回调处理
            ((IThirdPartAuthCallback) callback).onAuthSuccess("weixin", UserCenterConfig.WECHAT_APP_ID, resp.code);
            return;
        }

        //登录流程
        if (!(callback instanceof ThirdPartLoginCallback)) {
            // Callbacks of any other type are dropped without notification.
            return;
        }

        ThirdPartLoginCallback loginCallback = (ThirdPartLoginCallback) callback;
        UserCenterRequest request = UserCenter2345Manager.getInstance().loginThirdPart("weixin", UserCenterConfig.WECHAT_APP_ID, resp.code);
        // A request that cannot be built is reported as failure code -1, the same code used below
        // for null responses and request errors.
        if (request == null) {
            callback.onFailed(-1, true);
            return;
        }
        request.execute(new ThirdPartLoginResultCallback() {
            @Override
            public void onResponse(LoginModelV2 response) {
                if (response == null) {
                    loginCallback.onFailed(-1, true);
                    return;
                }
                // A non-empty bindPhone takes precedence over a cookie, so a response carrying
                // both goes to phone binding. A response with neither fails with the server's
                // code.
                boolean bindPhone = !TextUtils.isEmpty(response.bindPhone);
                if (bindPhone) {
                    //去bind
                    loginCallback.onBindPhone("weixin", response.bindPhone, response.info);
                } else if (!TextUtils.isEmpty(response.cookie)) {
                    UcLog.d(LOG_TAG, "WX登录 onResponse----> " + response.toString());
                    // With toastSwitch on, the dialog is shown instead of loading user info, and
                    // onAuthSuccess is not called from this branch.
                    if (response.toastSwitch) {
                        //转正弹窗
                        loginCallback.thirdToFormalDialog("weixin", FORMAL_DIALOG_TYPE, response.toastText, response.info);
                    } else {
                        loadUserCenterInfo(response.cookie, response.loginType, response.noticeStatus, loginCallback);
                        // Called once loadUserCenterInfo returns, not from its callbacks, so this
                        // call does not depend on the user-info request succeeding.
                        loginCallback.onAuthSuccess(response);
                    }
                } else {
                    //错误
                    loginCallback.onFailed(response.code, true);
                }
            }

            @Override
            public void onResultFailed(LoginModelV2 response) {
                UcLog.d(LOG_TAG, "WX登录 onResultFailed----> " + (response == null ? "" : response.toString()));
                loginCallback.onFailed(response == null ? -1 : response.code, true);
            }

            @Override
            public void onError(Exception e) {
                //错误
                UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "usercenter", "unavailable");
                UcLog.d(LOG_TAG, "WX登录 onError----> " + (e == null ? "" : e.getMessage()));
                loginCallback.onFailed(-1, true);
            }
        });
    }

    /**
     * 加载用户中心信息
     *
     * @param loginType 登录方式
     */
    private static void loadUserCenterInfo(final String cookie, final int loginType, final int noticeStatus, final ThirdPartLoginCallback loginCallback) {
        // Returns without notifying anyone on an empty cookie or null callback; the caller reaches
        // here only with a non-empty cookie.
        if (TextUtils.isEmpty(cookie) || loginCallback == null) {
            return;
        }
        UserCenterRequest ucRequest = UserCenter2345Manager.getInstance().userInfo(cookie);
        if (ucRequest == null) {
            loginCallback.onFailed(-1, true);
            return;
        }
        ucRequest.execute(new UserCallback() {
            @Override
            public void onError(Exception e) {
                UcLog.d(LOG_TAG, "用户中心WX登录 onError----> " + (e == null ? "" : e.getMessage()));
                loginCallback.onFailed(-1, true);
            }

            @Override
            public void onResponse(User response) {
                if (response != null) {
                    response.setUserType(loginType);
                }
                UcLog.d(LOG_TAG, "用户中心WX登录 onResponse----> " + (response == null ? "" : response.toString()));
                // Success carries the cookie and notice status from the login response alongside
                // the user, after its user type was set from the login type.
                loginCallback.onSuccess(response, cookie, noticeStatus);
            }

            @Override
            public void onResultFailed(User response) {
                if (response != null) {
                    response.setUserType(loginType);
                }
                UcLog.d(LOG_TAG, "用户中心登录 onResultFailed----> " + (response == null ? "" : response.toString()));
                loginCallback.onFailed(response == null ? -1 : response.code, true);
            }
        });
    }

    /**
     * 缓存当前登录回调
     */
    public static void setPendingCallback(IThirdPartCallback callback) {
        // Replaces any earlier registration. A null argument leaves a reference whose get() is
        // null, which onWxResponse treats as nothing pending.
        pendingCallbackRef = new WeakReference<>(callback);
    }

}
