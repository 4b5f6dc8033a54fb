/*
 * Runs the login, auto-login and VIP-refresh flows through LoginInteractorImpl. Each flow hands
 * the interactor an inline Subscriber that reacts to the result. A successful login saves the user
 * fields through AccountInfoUpdater, sets the stored login flag, posts an EventBus event, sets the
 * statistics pass id and notifies UserCenterManager. A failed login notifies UserCenterManager of
 * the failure. The class has no fields, so all state is kept in AccountInfoUpdater, Account and
 * the singletons it calls. getUserInfoByAuto calls updateVipInfo once the user is saved.
 */
package com.zenretec.ui.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.zalbevan.shell.sdk.CloudSdk;
import com.melrevik.data.exception.WebServiceConnectionException;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;
import com.usercenter2345.UserCenterSDK;
import com.usercenter2345.library1.model.User;
import com.zenretec.R;
import com.zenretec.library.util.GuardUtil;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.AntiFraudManager;
import com.zenretec.ui.account.AccountInfoUpdater;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.account.model.UserInfo;
import com.zenretec.ui.account.model.VipInfo;
import com.zenretec.ui.account.model.event.AutoSignInResultEvent;
import com.zenretec.ui.account.model.event.MemberInfoUpdateEvent;
import com.zenretec.ui.account.model.event.SignInResultEvent;
import com.zenretec.util.DateUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class LoginPresenterImpl implements LoginPresenter {
    /**
     * Each call returns a new instance; nothing is shared between instances.
     */
    public static LoginPresenter create() {
        return new LoginPresenterImpl();
    }

    @Override
    public void getUserInfo(String cookie, User user, int type, boolean isAuto) {
        new LoginInteractorImpl().loginByCookie(cookie, user, type, new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(UserInfo userInfo) {
                // A null result goes through onError, so it takes the same failure steps as a
                // network error.
                if (userInfo == null) {
                    onError(new WebServiceConnectionException());
                    return;
                }
                if (isAuto) {
                    if (2 == type) {
                        ToastUtil.show(ActivityTracker.getContext().getString(R.string.register_success));
                    } else {
                        ToastUtil.show(ActivityTracker.getContext().getString(R.string.login_success));
                    }
                }
                // The cookie is attached before saveUserInfo so that it is stored under key 12
                // with the other fields.
                userInfo.signcookie = cookie;
                saveUserInfo(userInfo);
                // Runs after saveUserInfo, whose first step is signOutAccount, so the login flag
                // is written after the account has been reset.
                saveLoginState(true, ActivityTracker.getContext());
                SignInResultEvent signInResultEvent = new SignInResultEvent();
                signInResultEvent.success = true;
                signInResultEvent.userType = type;
                EventBus.getDefault().post(signInResultEvent);
                IWlbClient wlbClient = WlbStatistic.getAppClient(ActivityTracker.getContext());
                // The statistics client can be null; the pass id is set only when a client exists.
                if (wlbClient != null) {
                    wlbClient.setPassId(userInfo.passId);
                }

                UserCenterManager.getInstance().fetchAvatar();

                UserCenterSDK.getInstance().finishLoginActivity();
                UserCenterManager.getInstance().notifyLoginResult(!isAuto, true);

                // The registration check runs only when a User is given; reportLogin below runs in
                // either case.
                if (user != null) {
                    long regTime = DateUtil.parseToMillis(user.getReg_time(), "yyyy-MM-dd HH:mm:ss");
                    // Elapsed whole seconds since registration, truncated by integer division. For
                    // example, a registration 12 s ago gives 12000 / 1000 = 12 < 20, so
                    // reportRegister runs before reportLogin. At 19.9 s the result is 19 and still
                    // counts. At 25 s only reportLogin runs.
                    if ((System.currentTimeMillis() - regTime) / 1000L < 20) {
                        //注册
                        AntiFraudManager.reportRegister(type);
                    }
                }
                //登录
                AntiFraudManager.reportLogin(type);
            }

            @Override
            public void onError(Throwable e) {
                if (isAuto) {
                    ToastUtil.show(ActivityTracker.getContext().getString(R.string.network_exception));
                }
                // Failure always stores the logged-out flag, whether or not the toast was shown.
                saveLoginState(false, ActivityTracker.getContext());

                UserCenterSDK.getInstance().finishLoginActivity();
                UserCenterManager.getInstance().notifyLoginResult(!isAuto, false);
            }
        });
    }

    @Override
    public void getUserInfoByAuto(String cookie) {
        new LoginInteractorImpl().loginByAuto(cookie, new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(UserInfo userInfo) {
                if (userInfo == null) {
                    onError(new WebServiceConnectionException());
                    return;
                }

                userInfo.signcookie = cookie;
                saveUserInfo(userInfo);
                saveLoginState(true, ActivityTracker.getContext());

                AutoSignInResultEvent signInResultEvent = new AutoSignInResultEvent();
                signInResultEvent.success = true;
                EventBus.getDefault().post(signInResultEvent);
                IWlbClient wlbClient = WlbStatistic.getAppClient(ActivityTracker.getContext());
                if (wlbClient != null) {
                    wlbClient.setPassId(userInfo.passId);
                }

                UserCenterManager.getInstance().notifyLoginResult(false,true);
                // VIP data is fetched after saveUserInfo, so saveVipInfo overwrites keys 15 to 17,
                // which were just written from userInfo. No toast is shown and no downstream
                // subscriber is passed.
                updateVipInfo(userInfo.uId, false, null);

                //登录
                AntiFraudManager.reportLogin(userInfo.regType);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the cookie is written under key 12, the same key saveUserInfo uses
                // for signcookie. Unlike getUserInfo's onError, the login flag is left untouched.
                new AccountInfoUpdater().
                        saveUserInfo(12, cookie, ActivityTracker.getContext());
                AutoSignInResultEvent signInResultEvent = new AutoSignInResultEvent();
                signInResultEvent.success = false;
                EventBus.getDefault().post(signInResultEvent);
                UserCenterManager.getInstance().notifyLoginResult(false,false);
            }
        });
    }

    @Override
    public void updateVipInfo(String userId, final boolean needToast, final Subscriber<VipInfo> vipInfoSubscriber) {
        new LoginInteractorImpl().getVipInfo(userId, new Subscriber<VipInfo>() {
            // Set when a null VipInfo has been turned into an error, so that onCompleted can skip
            // forwarding.
            private boolean errorSent;

            @Override
            public void onCompleted() {
                // Keeps the downstream subscriber from getting onCompleted after it already got
                // onError for a null result.
                if (vipInfoSubscriber != null && !errorSent) {
                    vipInfoSubscriber.onCompleted();
                }
            }

            @Override
            public void onNext(VipInfo vipInfo) {
                if (vipInfo == null) {
                    errorSent = true;
                    onError(new WebServiceConnectionException());
                    return;
                }
                // VIP values are saved before MemberInfoUpdateEvent is posted, so event handlers
                // read the new values.
                saveVipInfo(vipInfo);
                EventBus.getDefault().post(new MemberInfoUpdateEvent());
                if (vipInfoSubscriber != null) {
                    vipInfoSubscriber.onNext(vipInfo);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (needToast) {
                    ToastUtil.show(ActivityTracker.getContext().getString(R.string.network_exception));
                }

                if (vipInfoSubscriber != null) {
                    vipInfoSubscriber.onError(e);
                }
            }
        });
    }

    /**
     * 更新VIP信息
     *
     * @param vipInfo VIP信息
     */
    private void saveVipInfo(VipInfo vipInfo) {
        if (GuardUtil.isNull(vipInfo)) {
            return;
        }
        AccountInfoUpdater infoUpdater = new AccountInfoUpdater();
        Context context = ActivityTracker.getContext();
        infoUpdater.saveUserInfo(15, String.valueOf(vipInfo.isVip), context);
        infoUpdater.saveUserInfo(16, String.valueOf(vipInfo.remainDays), context);
        infoUpdater.saveUserInfo(17, String.valueOf(vipInfo.vipType), context);
    }

    /**
     * 存储用户信息
     *
     * @param userInfo 用户信息
     */
    private void saveUserInfo(UserInfo userInfo) {
        if (GuardUtil.isNull(userInfo)) {
            return;
        }
        AccountInfoUpdater infoUpdater = new AccountInfoUpdater();
        Context context = ActivityTracker.getContext();
        // Runs signOutAccount before any field is written, so the writes below go onto a reset
        // account.
        infoUpdater.signOutAccount(context);
        infoUpdater.saveUserInfo(1, userInfo.uName, context);
        infoUpdater.saveUserInfo(2, userInfo.uId, context);
        infoUpdater.saveUserInfo(5, userInfo.passId, context);

        // A stored avatar that is not empty is kept. The server's avatarURL is written only when
        // the stored one is empty.
        String avatar = Account.getExistedInstance().getUserInfo(6, ActivityTracker.getContext());
        if (TextUtils.isEmpty(avatar)) {
            infoUpdater.saveUserInfo(6, userInfo.avatarURL, context);
        }
        infoUpdater.saveUserInfo(7, String.valueOf(userInfo.regType), context);
        infoUpdater.saveUserInfo(10, userInfo.jifen + "", context);
        infoUpdater.saveUserInfo(11, userInfo.signFinish + "", context);
        infoUpdater.saveUserInfo(12, userInfo.signcookie, context);
        infoUpdater.saveUserInfo(14, userInfo.zsNickName, context);
        infoUpdater.saveUserInfo(15, String.valueOf(userInfo.isVip), context);
        infoUpdater.saveUserInfo(16, String.valueOf(userInfo.remainDays), context);
        infoUpdater.saveUserInfo(17, String.valueOf(userInfo.vipType), context);
        infoUpdater.savePhone(userInfo.phone, context);
        // hasPhone is checked after savePhone, so it sees this user's phone. CloudSdk.login is
        // called only when a phone is present.
        if (Account.getExistedInstance().hasPhone(ActivityTracker.getContext())) {
            CloudSdk.login(userInfo.passId,false);
        }
    }

    /**
     * 存储登录状态
     *
     * @param isLogin 是否登录
     * @param context context
     */
    protected void saveLoginState(boolean isLogin, Context context) {
        // Stores the flag as the string "1" or "0" under key 9.
        new AccountInfoUpdater().saveUserInfo(9, isLogin ? "1" : "0", context);
    }
}
