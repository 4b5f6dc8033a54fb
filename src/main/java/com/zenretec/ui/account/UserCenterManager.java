/*
 * Lazily created singleton that drives the user-center SDK. It initialises the SDK with the
 * locally stored cookie, user id and phone, and opens SDK screens for login, avatar, phone binding
 * and password. It reacts to SDK callbacks by updating Account storage and posting EventBus
 * events. Most entry points call initSdk first, which runs initUserCenter until one call completes
 * without throwing. Login results flow to LoginPresenterImpl, while sign-out goes through
 * AccountSignOutHelper and is announced with a SignOutResultEvent.
 */
package com.zenretec.ui.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.usercenter2345.UcInitCallBack;
import com.usercenter2345.UserCenterSDK;
import com.usercenter2345.UserInfoChangedCallback;
import com.usercenter2345.callback.ILoginCallBack;
import com.usercenter2345.config.UcDefaultConfig;
import com.usercenter2345.library1.model.UcLoginType;
import com.usercenter2345.library1.model.User;
import com.zenretec.R;
import com.zenretec.library.http.ServerUrls;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.account.model.VipInfo;
import com.zenretec.ui.account.model.event.AutoSignInResultEvent;
import com.zenretec.ui.account.model.event.GetAvartarEvent;
import com.zenretec.ui.account.model.event.SignOutResultEvent;
import com.zenretec.ui.account.presenter.LoginPresenterImpl;
import com.zenretec.ui.base.activity.bridge.WebViewAppActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserCenterManager {

    private static UserCenterManager instance;

    private static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * Appended to the signed text in UnRegisterWebViewFragment through getEncryptKey.
     */
    private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

    private static final String HTTPS_PREFIX = "https://";
    private static final String LOG_OFF_URL = ServerUrls.getPassportHost() + "/clientapi/LogOff/index/";

    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * Local login type codes: toLogin maps SDK login types 1, 2, 4 and 5 to 7, 2, 5 and 1, and
     * everything else to 0. LOGIN_TYPE_SIX is also the user-info key under which fetchAvatar saves
     * the avatar URL.
     */
    public static final int LOGIN_TYPE_DEFAULT = 0;
    public static final int LOGIN_TYPE_ONE = 1;
    public static final int LOGIN_TYPE_TWO = 2;
    public static final int LOGIN_TYPE_SIX = 6;
    public static final int LOGIN_TYPE_FIVE = 5;
    public static final int LOGIN_TYPE_SEVEN = 7;

    /**
     * SDK 是否已初始化
     */
    private boolean sdkInitialized = false;

    public boolean backgroundLogin;

    private UserCenterManager() {}

    /**
     * Double-checked lazy creation; the class lock is taken only while instance is still null.
     */
    public static UserCenterManager getInstance() {
        if (instance == null) {
            synchronized (UserCenterManager.class) {
                if (instance == null) {
                    instance = new UserCenterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Status 0 fetches user info for the returned cookie. Status 1, or status 2 when no cookie is
     * stored locally, signs out and posts a failed AutoSignInResultEvent. Any other status,
     * including 2 with a stored cookie, does nothing.
     */
    private void handleAutoLogin(int status, String cookie) {
        if (status == 0) {
            new LoginPresenterImpl().getUserInfoByAuto(cookie);
        } else if (1 == status || (2 == status && !Account.getExistedInstance().isCookieExisted())) {
            // signOut posts its own successful SignOutResultEvent before the failed
            // AutoSignInResultEvent below.
            signOut(ActivityTracker.getContext());
            AutoSignInResultEvent autoSignInResultEvent = new AutoSignInResultEvent();
            autoSignInResultEvent.success = false;
            EventBus.getDefault().post(autoSignInResultEvent);
        }
    }

    private void toLogin() {
        if (!sdkInitialized) {
            initSdk();
        }
        // Opens the SDK login screen on the tracked context; on success, the SDK's cookie and user
        // go to LoginPresenterImpl.getUserInfo with the mapped local login type.
        UserCenterSDK.getInstance().toLoginActivity(ActivityTracker.getContext(), false, new ILoginCallBack() {
            @Override
            public void onLoginSuccess(String cookie, User user, int loginType, int source) {
                // 将 SDK 返回的登录方式映射为本地登录类型
                int mloginType;
                // Example: SDK type 4 becomes LOGIN_TYPE_FIVE (5); an unlisted type such as 3
                // falls to LOGIN_TYPE_DEFAULT (0).
                switch (loginType) {
                    case 1:
                        mloginType = LOGIN_TYPE_SEVEN;
                        break;
                    case 2:
                        mloginType = LOGIN_TYPE_TWO;
                        break;
                    case 4:
                        mloginType = LOGIN_TYPE_FIVE;
                        break;
                    case 5:
                        mloginType = LOGIN_TYPE_ONE;
                        break;
                    default:
                        mloginType = LOGIN_TYPE_DEFAULT;
                        break;
                }

                new LoginPresenterImpl().getUserInfo(cookie, user, mloginType, true);
            }

            @Override
            public void onPrivacyClick(String url) {
                // The URL passed by the SDK is ignored; PermissionManager opens the app's own
                // privacy policy, and the protocol handler below opens its user agreement.
                PermissionManager.openPrivacyPolicy();
            }

            @Override
            public void onProtocolClick(String protocol) {
                PermissionManager.openUserAgreement();
            }

            @Override
            public void onOperatorProtocolClick(String operatorName, String protocol) {
            }

            @Override
            public void onTouristToLoginFail(int i, String s) {

            }

        });
    }

    /**
     * sdkInitialized is set only after initUserCenter returns. A Throwable is logged and leaves
     * the flag false, so the next caller tries initialisation again.
     */
    public void initSdk(){
        if (sdkInitialized) {
            return;
        }

        try {
            initUserCenter();

            sdkInitialized = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Package-private; UnRegisterWebViewFragment appends the request signature to this URL.
     */
    String getLogOffUrl() {
        return HTTPS_PREFIX + LOG_OFF_URL;
    }
    /**
     * 取得头像
     */
    public void fetchAvatar() {
        if (!sdkInitialized) {
            initSdk();
        }

        // Every result is posted as a GetAvartarEvent carrying the success flag and URL; the URL
        // is saved under user-info key 6 only when the SDK reports success.
        UserCenterSDK.getInstance().getAvatar((isGetAvator, url) -> {
            if (isGetAvator) {
                new AccountInfoUpdater().saveUserInfo(LOGIN_TYPE_SIX, url, ActivityTracker.getContext());
            }
            GetAvartarEvent getAvartarEvent = new GetAvartarEvent();
            getAvartarEvent.getSuccess = isGetAvator;
            getAvartarEvent.url = url;
            EventBus.getDefault().post(getAvartarEvent);
        });
    }

    /**
     * 跳转到头像设置页面
     */
    public void changeAvatar(Activity activity) {
        if (!sdkInitialized) {
            initSdk();
        }

        UserCenterSDK.getInstance().toChangeAvatar(activity);
    }

    /**
     * 绑定手机号码
     * 调用UserCenter中的绑定手机号码功能
     */
    public void bindPhone(Activity activity) {
        if (!sdkInitialized) {
            initSdk();
        }
        UserCenterSDK.getInstance().toBindPhoneActivity(activity);
    }

    /**
     * 修改密码
     */
    public void changePassword() {
        if (!sdkInitialized) {
            initSdk();
        }
        UserCenterSDK.getInstance().toChangePasswordActivity();
    }

    public void login() {
        toLogin();
    }

    /**
     * Registers the SDK's profile-change callbacks. An avatar change refetches the avatar, a
     * password change signs the user out locally, and a phone change rewrites both stored phone
     * forms through savePhone. Email and nickname changes are ignored. Unlike most methods here,
     * this does not call initSdk first.
     */
    public void registerCallbacks() {
        UserCenterSDK.getInstance().setUserInfoChangedCallback(new UserInfoChangedCallback() {
            @Override
            public void onAvatarChanged() {
                fetchAvatar();
            }

            @Override
            public void onPasswordChanged() {
                signOut(ActivityTracker.getContext());
            }

            @Override
            public void onPhoneChanged(String s) {
                new AccountInfoUpdater().savePhone(s, ActivityTracker.getContext());
            }

            @Override
            public void onEmailChanged(String s) {}

            @Override
            public void onNicknameChanged(String s) {}
        });

        // 设置自己的加载图片库到UserCenter中
        UserCenterSDK.getInstance().setImageLoaderListener((iv, url) -> {
            // 加载图片
            GlideImageLoader.loadUrl(ActivityTracker.getContext(), iv, url, null, false);
        });
    }

    /**
     * Passes the stored phone (key 4), user id (key 5) and cookie (key 12) to the SDK so it starts
     * with the current session. Login is limited to WeChat, quiet login and auto requests are on,
     * and the SDK does not request permissions itself. The Application cast requires the tracked
     * context to be the Application; otherwise the ClassCastException reaches initSdk's catch.
     */
    public void initUserCenter() {
        UcDefaultConfig.UiOption uiOption = new UcDefaultConfig.UiOption().setButtonResName("bg_shape_solid_blue").setButtonTextColor(-1)
                .setIconResName("ic_launcher").setNeedLoginBackIcon(true).setTitleAlignLeft(false);

        String phone = Account.getExistedInstance().getUserInfo(4, ActivityTracker.getContext());
        String uId = Account.getExistedInstance().getUserInfo(5, ActivityTracker.getContext());
        String cookie = Account.getExistedInstance().getUserInfo(12, ActivityTracker.getContext());

        List<String> loginType = new ArrayList<>();
        loginType.add(UcLoginType.WX);

        UcDefaultConfig config = new UcDefaultConfig().setUserCenterInfo("YOUR_UC_MID", "YOUR_UC_KEY")
                .setUserInfo(cookie, uId, phone)
                .setUiOptions(uiOption)
                .setAppChannel(AppInfo2.getChannel())
                .setLogEnable(false)
                .setUnionLoginEnable(false)
                .setQuietLoginEnable(true)
                .setFastVerifyEnable(false)
                .setNeedRequestPermission(false)
                .setLoginType(loginType)
                .setWeChatId("YOUR_WECHAT_APP_ID")
                .setAutoRequest(true);

        // Both init callbacks are empty, so initSdk's flag only records that init did not throw,
        // not what result code the SDK reported.
        UserCenterSDK.getInstance().init((Application) ActivityTracker.getContext(), config, new UcInitCallBack() {
            @Override
            public void initResult(int code, String errorInfo) {
            }

            @Override
            public void permissionRefused() {
            }
        });
    }

    /**
     * Same as login; no local state is cleared before the login screen opens.
     */
    public void relogin() {
        login();
    }

    /**
     * A null context only aborts the call. The sign-out itself uses the tracked context, not the
     * argument, and a successful SignOutResultEvent is then posted.
     */
    public void signOut(Context context) {
        if (context == null) {
            return;
        }
        new AccountSignOutHelper().signOut(ActivityTracker.getContext());
        SignOutResultEvent signOutResultEvent = new SignOutResultEvent();
        signOutResultEvent.success = true;
        EventBus.getDefault().post(signOutResultEvent);
    }

    /**
     * Reports the app's own login outcome back to the SDK, flagged by whether it came from
     * auto-login.
     */
    public void notifyLoginResult(boolean autoLogin, boolean success) {
        if (!sdkInitialized) {
            initSdk();
        }
        UserCenterSDK.getInstance().onBusinessLoginResult(autoLogin, success);
    }

    /**
     * Without a local account nothing happens and the subscriber gets nothing from here; otherwise
     * the value under key 2 is passed to LoginPresenterImpl.updateVipInfo.
     */
    public void refreshVipInfo(boolean loading, rx.Subscriber<VipInfo> subscriber) {
        if (Account.getExistedInstance().isLocalExisted()) {
            String accountInfo = Account.getExistedInstance().getUserInfo(2, ActivityTracker.getContext());
            new LoginPresenterImpl().updateVipInfo(accountInfo, loading, subscriber);
        }
    }

    public void openUnregisterPage() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the tracked context is not an Activity; webview
        // type 1 and the unregister title travel as extras.
        Intent intent = new Intent(ActivityTracker.getContext(), WebViewAppActivity.class);
        intent.putExtra("key_webview_type", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_title", ActivityTracker.getContext().getString(R.string.unregister_account));
        ActivityTracker.getContext().startActivity(intent);
    }

    String getEncryptKey(){
        return ENCRYPT_KEY;
    }

    public void autoLogin() {
        if (!sdkInitialized) {
            initSdk();
        }

        // Runs only when Account has a cookie; the callback is set before the request so the
        // result reaches handleAutoLogin.
        if (Account.getExistedInstance().isCookieExisted()) {
            UserCenterSDK.getInstance().setAutoLoginCallback((status, cookie) -> {
                handleAutoLogin(status, cookie);
            });
            UserCenterSDK.getInstance().autoLogin(ActivityTracker.getContext(), Account.getExistedInstance().getUserInfo(12, ActivityTracker.getContext()));
        }
    }
}
