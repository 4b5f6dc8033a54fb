/*
 * Asynchronous login and VIP lookups whose results reach the caller through the given RxJava
 * subscriber, not a return value; getVipInfo's first argument is used as the sign cookie.
 */
package com.zenretec.ui.account.presenter;

import com.usercenter2345.library1.model.User;
import com.zenretec.ui.account.model.UserInfo;
import com.zenretec.ui.account.model.VipInfo;

import rx.Subscriber;

public interface LoginInteractor {
    void loginByAuto(String signCookie, Subscriber<UserInfo> subscriber);

    void loginByCookie(String cookie, User user, int account, Subscriber<UserInfo> subscriber);

    void getVipInfo(String isVip, Subscriber<VipInfo> subscriber);
}
