// Stand-in for the 2345 user center SDK (not served by any registry): nobody is signed in; a login attempt ends in
// onTouristToLoginFail, an auto login reports the cookie invalid, and there is no avatar.
package com.usercenter2345;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.usercenter2345.callback.ILoginCallBack;
import com.usercenter2345.config.UcDefaultConfig;
import com.usercenter2345.library1.UserCenterConfig;

public class UserCenterSDK {

    /**
     * Auto-login status: the cookie is no longer valid.
     */
    private static final int AUTO_LOGIN_INVALID = 1;

    private static UserCenterSDK instance;

    private AutoLoginCallback autoLoginCallback;

    public interface AvatarCallback {
        void onResult(boolean success, String url);
    }

    public interface ImageLoaderListener {
        void loadImage(ImageView view, String url);
    }

    public interface AutoLoginCallback {
        void onResult(int status, String cookie);
    }

    public static synchronized UserCenterSDK getInstance() {
        if (instance == null) {
            instance = new UserCenterSDK();
        }
        return instance;
    }

    public void init(Application application, UcDefaultConfig config, UcInitCallBack callBack) {
        UserCenterConfig.WECHAT_APP_ID = config.getWeChatId();
        if (callBack != null) {
            callBack.initResult(0, "");
        }
    }

    public void toLoginActivity(Context context, boolean fromTourist, ILoginCallBack callBack) {
        if (callBack != null) {
            callBack.onTouristToLoginFail(-1, "user center not available");
        }
    }

    public void setAutoLoginCallback(AutoLoginCallback callback) {
        autoLoginCallback = callback;
    }

    public void autoLogin(Context context, String cookie) {
        if (autoLoginCallback != null) {
            autoLoginCallback.onResult(AUTO_LOGIN_INVALID, null);
        }
    }

    public void getAvatar(AvatarCallback callback) {
        if (callback != null) {
            callback.onResult(false, "");
        }
    }

    /**
     * Nobody is signed in, so the user's details never change.
     */
    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
    }

    /**
     * The stand-in has no screens, so it loads no image.
     */
    public void setImageLoaderListener(ImageLoaderListener listener) {
    }

    public void toChangeAvatar(Activity activity) {
    }

    public void toBindPhoneActivity(Activity activity) {
    }

    public void toChangePasswordActivity() {
    }

    public void finishLoginActivity() {
    }

    public void onBusinessLoginResult(boolean autoLogin, boolean success) {
    }
}
