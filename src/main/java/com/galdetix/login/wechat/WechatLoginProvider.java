/*
 * Starts WeChat login. login() checks the activity, the API instance and that WeChat is installed,
 * then registers the app id and sends a userinfo-scope SendAuth request. It then hands the
 * callback to WxLoginRespHandler, since the result arrives outside this provider;
 * handleActivityResult is empty.
 */
package com.galdetix.login.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.usercenter2345.library1.UserCenterConfig;
import com.usercenter2345.library1.thirdpart.IThirdPartCallback;
import com.usercenter2345.library1.thirdpart.ThirdPartLoginInterface;
import com.usercenter2345.library1.util.ContextUtils;

public class WechatLoginProvider implements ThirdPartLoginInterface {

    /**
     * Null when the constructor got a null context; callback is then null too, so login() returns
     * silently.
     */
    private IWXAPI wxApi;

    private IThirdPartCallback callback;

    public WechatLoginProvider(Context context, IThirdPartCallback callback) {
        if (context == null) {
            return;
        }
        // The third argument is the SDK's signature-check flag.
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), UserCenterConfig.WECHAT_APP_ID, true);
        this.callback = callback;
    }

    @Override
    public void login(Activity activity) {
        if (callback != null) {
            callback.onStart();
        }

        if (!ContextUtils.checkContext(activity) || wxApi == null) {
            if (callback != null) {
                callback.onFailed(-1, true);
            }
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity.getApplicationContext(), "请安装微信", Toast.LENGTH_SHORT).show();

            if (callback != null) {
                // This is the only failure that passes false as the second argument; every other
                // failure path passes true.
                callback.onFailed(-1, false);
            }
            return;
        }

        wxApi.registerApp(UserCenterConfig.WECHAT_APP_ID);

        SendAuth.Req req = new SendAuth.Req();
        //用户信息
        req.scope = "snsapi_userinfo";
        // A fixed state string sent with the request; WeChat echoes it back in the auth response.
        req.state = "2345_uc_wx_login_resp_state";
        wxApi.sendReq(req);
        // 注册微信登录的回调
        WxLoginRespHandler.setPendingCallback(callback);
    }

    @Override
    public void logout(Context context) {
        if (null != wxApi) {
            // Logout only unregisters the app id from the WeChat API; it clears no user-center
            // session here.
            wxApi.unregisterApp();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
