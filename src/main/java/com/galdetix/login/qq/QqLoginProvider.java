/*
 * Links QQ SDK login to the user center: login() starts QQ authorisation, and the host activity
 * passes results back through handleActivityResult to the shared uiListener. The listener routes
 * the result by callback type. A ThirdPartLoginCallback gets a server login with the QQ access
 * token, followed by user info fetched with the returned cookie. An IThirdPartAuthCallback gets
 * the raw token and handles login itself. Every failure reaches the callback as onFailed with -1
 * or a server code, always with true as the second argument.
 */
package com.galdetix.login.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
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
import com.usercenter2345.library1.thirdpart.ThirdPartLoginInterface;
import com.usercenter2345.library1.util.ContextUtils;
import com.usercenter2345.library1.util.UcLog;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginProvider implements ThirdPartLoginInterface {

    /**
     * 正式弹窗
     */
    private static final int FORMAL_DIALOG_TYPE = 5;

    /**
     * Stays null when the constructor got a null context; login() then reports failure instead of
     * calling the SDK.
     */
    private Tencent tencent;

    private IThirdPartCallback callback;

    /**
     * One listener instance is shared by login() and handleActivityResult, so both routes deliver
     * results to the same callback field.
     */
    private IUiListener uiListener = new IUiListener() {

        @Override
        public void onCancel() {
            UcLog.i("QQ授权 onCancel----> onCancel");
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onComplete(Object response) {
            UcLog.i("QQ授权 onComplete");

            // A response that is not a JSONObject is treated like an SDK failure: it sends the
            // unavailable event and calls onFailed.
            if (response instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) response;
                // Dispatch depends on the callback's runtime type. A callback of another
                // IThirdPartCallback type gets onFailed, and a null callback gets nothing.
                if (callback instanceof ThirdPartLoginCallback) {
                    // 登录返回第三方token，服务端认证登录，返回cookie
                    loginByToken(jsonObject, (ThirdPartLoginCallback) callback);
                } else if (callback instanceof IThirdPartAuthCallback) {
                    // 授权返回第三方token，登录自行处理
                    try {
                        // getString throws JSONException when access_token is absent, and the
                        // catch turns that into onFailed(-1, true).
                        String qqAuthToken = jsonObject.getString("access_token");
                        ((IThirdPartAuthCallback) callback).onAuthSuccess("qq", UserCenterConfig.QQ_APP_ID, qqAuthToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFailed(-1, true);
                    }
                } else if (callback != null) {
                    callback.onFailed(-1, true);
                }

            } else {
                if (callback != null) {
                    UcLoginStatisticsUtils.sendLoginPageEvent("qqlogin", "qq", "unavailable");
                    callback.onFailed(-1, true);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            UcLoginStatisticsUtils.sendLoginPageEvent("qqlogin", "qq", "unavailable");
            UcLog.i("QQ授权 onError----> " + uiError.errorDetail);
            if (callback != null) {
                callback.onFailed(-1, true);
            }
        }
    };

    /**
     * With a null context both fields stay null, so a later login() neither calls the SDK nor
     * notifies anyone.
     */
    public QqLoginProvider(Context context, IThirdPartCallback callback) {
        if (context == null) {
            return;
        }
        tencent = Tencent.createInstance(UserCenterConfig.QQ_APP_ID, context.getApplicationContext());
        this.callback = callback;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录的请求码
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    @Override
    public void login(Activity activity) {
        // onStart fires before validation, so a caller sees onStart followed by onFailed when a
        // check below fails.
        if (callback != null) {
            callback.onStart();
        }

        // Login needs three things: an SDK instance, a non-empty QQ app id and an activity that
        // ContextUtils accepts.
        if (tencent == null || TextUtils.isEmpty(UserCenterConfig.QQ_APP_ID)
                || !ContextUtils.checkContext(activity)) {
            if (callback != null) {
                callback.onFailed(-1, true);
            }
            return;
        }

        // 登录授权
        tencent.login(activity, "all", uiListener);
    }

    /**
     * 用第三方登录的access_token，免密登录 User center
     */
    private void loginByToken(JSONObject jsonObject, final ThirdPartLoginCallback loginCallback) {
        // Exchanges the QQ token for a user-center login, then either reports a phone-binding
        // need, asks for the formal dialog, or fetches user info with the cookie.
        if (jsonObject == null) {
            if (loginCallback != null) {
                loginCallback.onFailed(-1, true);
            }
            return;
        }

        try {
            String qqAuthToken = jsonObject.getString("access_token");
            // A null request from loginThirdPart is reported as onFailed(-1, true) without
            // touching the network.
            UserCenterRequest request = UserCenter2345Manager.getInstance()
                    .loginThirdPart("qq", UserCenterConfig.QQ_APP_ID, qqAuthToken);
            if (request == null) {
                if (loginCallback != null) {
                    loginCallback.onFailed(-1, true);
                }
                return;
            }
            request.execute(new ThirdPartLoginResultCallback() {
                @Override
                public void onResponse(LoginModelV2 response) {
                    if (response != null) {
                        // bindPhone takes priority over cookie. A response that has both goes only
                        // to onBindPhone, and one with neither fails with the server's code.
                        if (!TextUtils.isEmpty(response.bindPhone)) {
                            if (loginCallback != null) {
                                loginCallback.onBindPhone("qq", response.bindPhone, response.info);
                            }
                        } else if (!TextUtils.isEmpty(response.cookie)) {
                            UcLog.i("QQ登录 onResponse----> " + response.toString());

                            // With toastSwitch true and a callback present, only the dialog is
                            // requested and no user info is fetched. With a null callback, the
                            // else branch runs instead.
                            if (response.toastSwitch && loginCallback != null) {
                                loginCallback.thirdToFormalDialog("qq", FORMAL_DIALOG_TYPE, response.toastText, response.info);
                            } else {
                                // onAuthSuccess is called right after fetchUserInfo returns, so
                                // the caller receives the login model plus a later onSuccess or
                                // onFailed from the user-info request.
                                fetchUserInfo(response.cookie, response.loginType, response.noticeStatus, loginCallback);
                                if (loginCallback != null) {
                                    loginCallback.onAuthSuccess(response);
                                }
                            }
                        } else {
                            if (loginCallback != null) {
                                loginCallback.onFailed(response.code, true);
                            }
                        }
                    } else {
                        loginCallback.onFailed(-1, true);
                    }
                }

                @Override
                public void onResultFailed(LoginModelV2 response) {
                    UcLog.i("QQ登录 onResultFailed----> " + (response == null ? "" : response.toString()));
                    if (loginCallback != null) {
                        loginCallback.onFailed(response == null ? -1 : response.code, true);
                    }
                }

                @Override
                public void onError(Exception e) {
                    UcLoginStatisticsUtils.sendLoginPageEvent("qqlogin", "usercenter", "unavailable");
                    UcLog.i("QQ登录 onError----> " + (e == null ? "" : e.getMessage()));
                    if (loginCallback != null) {
                        loginCallback.onFailed(-1, true);
                    }
                }
            });

        } catch (Exception e) {
            UcLog.i("JsonResult parse failed, " + e.getMessage());

            if (loginCallback != null) {
                loginCallback.onFailed(-1, true);
            }
        }
    }

    /**
     * QQ登录如果toastSwitch数据是false，那么直接会返回cookie，调用这个方法获取用户信息，
     * 最后返回用户信息 onSuccess()，即登录成功
     */
    private void fetchUserInfo(final String cookie, final int loginType, final int noticeStatus,
                               final ThirdPartLoginCallback loginCallback) {
        // An empty cookie returns with no callback; the caller only gets here after checking that
        // the cookie is non-empty.
        if (TextUtils.isEmpty(cookie)) {
            return;
        }

        UserCenterRequest request = UserCenter2345Manager.getInstance().userInfo(cookie);
        if (request == null) {
            if (loginCallback != null) {
                loginCallback.onFailed(-1, true);
            }
            return;
        }
        request.execute(new UserCallback() {
            @Override
            public void onError(Exception e) {
                UcLog.i("用户中心QQ登录 onError----> " + (e == null ? "" : e.getMessage()));
                if (loginCallback != null) {
                    loginCallback.onFailed(-1, true);
                }
            }

            @Override
            public void onResponse(User response) {
                if (response != null) {
                    // Tags the user with the loginType from the login response before it is logged
                    // and passed on.
                    response.setUserType(loginType);
                }
                UcLog.i("用户中心QQ登录 onResponse----> " + (response == null ? "" : response.toString()));

                // A null User in onResponse produces no callback at all.
                if (loginCallback != null && response != null) {
                    loginCallback.onSuccess(response, cookie, noticeStatus);
                }
            }

            @Override
            public void onResultFailed(User response) {
                if (response != null) {
                    response.setUserType(loginType);
                }
                UcLog.i("用户中心QQ登录 onResultFailed----> " + (response == null ? "" : response.toString()));

                if (loginCallback != null) {
                    loginCallback.onFailed(response == null ? -1 : response.code, true);
                }
            }
        });
    }

    @Override
    public void logout(Context context) {
        if (tencent != null && context != null) {
            // Requires both the SDK instance and a context; otherwise logout does nothing.
            tencent.logout(context);
        }
    }
}
