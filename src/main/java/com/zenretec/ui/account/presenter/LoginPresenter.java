/*
 * Presenter-side entry points for fetching user info, by explicit user or automatically, and
 * refreshing VIP info.
 */
package com.zenretec.ui.account.presenter;

import com.usercenter2345.library1.model.User;
import com.zenretec.ui.account.model.VipInfo;

import rx.Subscriber;

public interface LoginPresenter {
    void getUserInfo(String id, User user,int regType, boolean isCallBack);

    void updateVipInfo(String id, boolean bool, Subscriber<VipInfo> subscriber);

    void  getUserInfoByAuto(String id);
}
