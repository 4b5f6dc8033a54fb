/*
 * Receives the WeChat SDK's auth response in an activity and exchanges the auth code for a
 * user-center login. The static weak callback set by setCallback is read and cleared once per
 * SendAuth response. Cancels, errors, non-auth messages and a missing callback all finish the
 * activity at once. An OK response logs in with the code, then fetches user info with the returned
 * cookie and reports onSuccess. The activity finishes as soon as the login response is handled,
 * without waiting for the user-info request.
 */
package com.galdetix.login.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.usercenter2345.library1.UserCenter2345Manager;
import com.usercenter2345.library1.UserCenterConfig;
import com.usercenter2345.library1.model.LoginModelV2;
import com.usercenter2345.library1.model.User;
import com.usercenter2345.library1.network.callback.ThirdPartLoginResultCallback;
import com.usercenter2345.library1.network.callback.UserCallback;
import com.usercenter2345.library1.network.request.UserCenterRequest;
import com.usercenter2345.library1.thirdpart.ThirdPartLoginCallback;
import com.usercenter2345.library1.util.UcLog;

import java.lang.ref.WeakReference;

/**
 * 接收微信授权结果，并用授权码登录用户中心
 */
@Deprecated
public class WechatLoginActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WxLoginActivity";
    private IWXAPI wxApi;

    /**
     * Static so it outlives activity instances, and weak so it never keeps the caller's callback
     * alive. If the callback is collected, the response is ignored.
     */
    private static WeakReference<ThirdPartLoginCallback> pendingCallback;

    /**
     * 通过cookie获取用户信息
     */
    private void fetchUserInfo(final String cookie, final int noticeStatus, final ThirdPartLoginCallback loginCallback) {
        // Nothing is reported for an empty cookie or a null callback.
        if (TextUtils.isEmpty(cookie) || loginCallback == null) {
            return;
        }

        UserCenterRequest request = UserCenter2345Manager.getInstance().userInfo(cookie);
        if (request == null) {
            loginCallback.onFailed(-1, true);
            return;
        }
        request.execute(new UserCallback() {
            @Override
            public void onResponse(User response) {
                UcLog.d(TAG, "用户中心WX登录 onResponse----> " + (response == null ? "" : response.toString()));
                // Passes the User through even when it is null; only onResultFailed and onError
                // report failure.
                loginCallback.onSuccess(response, cookie, noticeStatus);
            }

            @Override
            public void onResultFailed(User response) {
                UcLog.d(TAG, "用户中心登录 onResultFailed----> " + (response == null ? "" : response.toString()));
                loginCallback.onFailed(response == null ? -1 : response.code, true);
            }

            @Override
            public void onError(Exception e) {
                UcLog.d(TAG, "用户中心WX登录 onError----> " + (e == null ? "" : e.getMessage()));
                loginCallback.onFailed(-1, true);
            }
        });
    }

    public static void setCallback(ThirdPartLoginCallback callback) {
        pendingCallback = new WeakReference<>(callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, UserCenterConfig.WECHAT_APP_ID, false);
        try {
            // Exceptions from parsing the launch intent are printed and swallowed.
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() reflects the newest delivery before it is
        // handled.
        setIntent(intent);
        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that originate in WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (!(baseResp instanceof SendAuth.Resp)) {
            finish();
            return;
        }

        SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
        final ThirdPartLoginCallback loginCallback = pendingCallback != null ? pendingCallback.get() : null;
        if (loginCallback == null) {
            finish();
            return;
        }
        // Cleared before the outcome is handled, so a second response cannot reuse the same
        // callback.
        pendingCallback = null;
        if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            loginCallback.onCancel();
            finish();
            return;
        } else if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            loginCallback.onFailed(baseResp.errCode, true);
            finish();
            return;
        }

        // The one-time auth code from SendAuth.Resp is sent as the token, with "weixin" as the
        // platform.
        UserCenterRequest request = UserCenter2345Manager.getInstance().loginThirdPart("weixin",
                UserCenterConfig.WECHAT_APP_ID, sendAuthResp.code);
        if (request == null) {
            loginCallback.onFailed(-1, true);
            finish();
            return;
        }
        request.execute(new ThirdPartLoginResultCallback() {
            @Override
            public void onResponse(LoginModelV2 response) {
                if (response != null) {
                    // Same priority as the QQ flow: phone binding first, then the cookie,
                    // otherwise fail with the server's code.
                    if (!TextUtils.isEmpty(response.bindPhone)) {
                        loginCallback.onBindPhone("weixin", response.bindPhone, response.info);
                    } else if (!TextUtils.isEmpty(response.cookie)) {
                        UcLog.d(TAG, "WX登录 onResponse----> " + response.toString());
                        fetchUserInfo(response.cookie, response.noticeStatus, loginCallback);
                    } else {
                        loginCallback.onFailed(response.code, true);
                    }
                    finish();
                } else {
                    loginCallback.onFailed(-1, true);
                    finish();
                }
            }

            @Override
            public void onResultFailed(LoginModelV2 response) {
                UcLog.d(TAG, "WX登录 onResultFailed----> " + (response == null ? "" : response.toString()));
                loginCallback.onFailed(response == null ? -1 : response.code, true);
                finish();
            }

            @Override
            public void onError(Exception e) {
                UcLog.d(TAG, "WX登录 onError----> " + (e == null ? "" : e.getMessage()));
                loginCallback.onFailed(-1, true);
                finish();
            }
        });
    }
}
