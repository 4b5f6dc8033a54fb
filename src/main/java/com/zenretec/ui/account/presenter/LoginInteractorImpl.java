/*
 * Runs the account network calls on RxJava: each public method wraps an asynchronous ApiProvider
 * request in Observable.create, turns the Callback into onNext/onCompleted or onError, maps the
 * data entity to a business model with UserInfoMapper, and subscribes the caller with subscription
 * on an IO thread and delivery on MainScheduler's scheduler. loginByAuto and loginByCookie call
 * the same getUserInfo endpoint with a parameter map but differ in what counts as failure, while
 * getVipInfo fetches VIP data by sign cookie. No state is kept between calls.
 */
package com.zenretec.ui.account.presenter;

import android.text.TextUtils;

import com.melrevik.data.exception.WebServiceConnectionException;
import com.app.core.MainScheduler;
import com.usercenter2345.library1.model.User;
import com.zenretec.data.http.ApiProvider;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.Callback;
import com.zenretec.library.http.HttpResponseUtil;
import com.zenretec.library.http.bean.Response;
import com.zenretec.library.util.GuardUtil;
import com.zenretec.ui.account.UserInfoMapper;
import com.zenretec.ui.account.model.AutoLoginUserEntity;
import com.zenretec.ui.account.model.UserInfo;
import com.zenretec.ui.account.model.VipInfo;
import com.zenretec.ui.account.model.VipInfoEntity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginInteractorImpl implements LoginInteractor {


    /**
     * Requests VIP info for the sign cookie and emits one mapped VipInfo; an empty cookie or an
     * unsubscribed subscriber returns at once, so the subscriber receives no event at all, not
     * even onError.
     */
    @Override
    public void getVipInfo(final String signCookie, Subscriber<VipInfo> subscriber) {
        if (TextUtils.isEmpty(signCookie) || GuardUtil.isUnsubscribed(subscriber)) {
            return;
        }
        // Nothing is requested until the final subscribe; subscribeOn(Schedulers.io()) then runs
        // this OnSubscribe, and so the enqueue, on an IO thread.
        Observable.create(new Observable.OnSubscribe<VipInfoEntity>() {
                    @Override
                    public void call(final Subscriber<? super VipInfoEntity> subscriber) {
                        // Inside the callbacks, subscriber is this OnSubscribe's parameter, which
                        // shadows the caller's; events pass through map and observeOn before
                        // reaching the caller.
                        ApiProvider.getTempApi().getVipInfo(signCookie).enqueue(new Callback<Response<VipInfoEntity>>() {
                            @Override
                            public void onResponse(Call<Response<VipInfoEntity>> call, Response<VipInfoEntity> response) {
                                VipInfoEntity vipInfoEntity = null;
                                // Success needs all three checks: HttpResponseUtil.isSuccess,
                                // non-null data and a non-empty vipInfo string; for example, a
                                // successful reply whose vipInfo is empty goes to onError.
                                boolean result =  HttpResponseUtil.isSuccess(response) && response.getData() != null && !TextUtils.isEmpty(response.getData().vipInfo);
                                if (result){
                                    vipInfoEntity = response.getData();
                                }
                                if (result) {
                                    subscriber.onNext(vipInfoEntity);
                                    subscriber.onCompleted();
                                } else {
                                    // WebServiceConnectionException marks a reply that arrived but
                                    // failed the checks, whereas onFailure forwards the transport
                                    // throwable unchanged.
                                    subscriber.onError(new WebServiceConnectionException());
                                }
                            }

                            @Override
                            public void onFailure(Call<Response<VipInfoEntity>> call, Throwable t) {
                                subscriber.onError(t);
                            }
                        });
                    }
                }).map(new Func1<VipInfoEntity, VipInfo>() {
                    @Override
                    public VipInfo call(VipInfoEntity entity) {
                        // Conversion runs on whichever thread the callback emits on, before
                        // observeOn hands the VipInfo to MainScheduler's scheduler.
                        return entity != null ?
                                new UserInfoMapper().parseVipInfo(entity) : null;
                    }
                })// transform data  model to business
                .observeOn(MainScheduler.getMainScheduler())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);

    }

    /**
     * Fetches user info from the sign cookie alone and emits one UserInfo, which may be null; an
     * unsubscribed subscriber makes it return with no event.
     */
    @Override
    public void loginByAuto(final String signCookie, Subscriber<UserInfo> subscriber) {
        if (GuardUtil.isUnsubscribed(subscriber)) {
            return;
        }
        // Unlike getVipInfo, the cookie is not checked for emptiness, so a null or empty
        // signCookie still goes into the params map, which HashMap permits.
        final Map<String, String> params = new HashMap<>();
        params.put("signCookie", signCookie);
        Observable.create(new Observable.OnSubscribe<AutoLoginUserEntity>() {
                    @Override
                    public void call(final Subscriber<? super AutoLoginUserEntity> subscriber) {
                        ApiProvider.getTempApi().getUserInfo(params).enqueue(new Callback<Response<AutoLoginUserEntity>>() {
                            @Override
                            public void onResponse(Call<Response<AutoLoginUserEntity>> call,
                                                   Response<AutoLoginUserEntity> userEntityResponse) {
                                AutoLoginUserEntity autoLoginUserEntity = null;
                                // 仅当返回了数据且状态码非 0 时视为错误，请求失败或无数据时下发 null
                                boolean hasError = false;
                                if (HttpResponseUtil.isSuccess(userEntityResponse)) {
                                    if (userEntityResponse.getData() != null) {
                                        autoLoginUserEntity = userEntityResponse.getData();
                                        hasError = (autoLoginUserEntity.code != 0);
                                    }
                                }
                                // Outcomes: a reply code of 3 gives onError, while a failed HTTP
                                // check or missing data gives onNext(null), which the map below
                                // turns into a null UserInfo for the caller.
                                if (hasError) {
                                    subscriber.onError(new WebServiceConnectionException());
                                } else {
                                    subscriber.onNext(autoLoginUserEntity);
                                    subscriber.onCompleted();

                                }
                            }

                            @Override
                            public void onFailure(Call<Response<AutoLoginUserEntity>> call,
                                                  Throwable throwable) {
                                subscriber.onError(throwable);
                            }
                        });
                    }
                })
                // transform data  model to business
                .map(new Func1<AutoLoginUserEntity, UserInfo>() {
                    @Override
                    public UserInfo call(AutoLoginUserEntity userEntity) {
                        // Only the nested userInfo is mapped; code, msg and coinNum are dropped at
                        // this step.
                        return userEntity != null ? new UserInfoMapper().parseUserInfo(userEntity.userInfo) : null;
                    }
                })
                .observeOn(MainScheduler.getMainScheduler())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Sends the sign cookie plus, when a user is given, that user's fields, and emits one UserInfo
     * only when the reply passes every check, otherwise onError.
     */
    @Override
    public void loginByCookie(final String signCookie, final User user, int loginType, final Subscriber<UserInfo> subscriber) {
        if (GuardUtil.isUnsubscribed(subscriber)) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("signCookie", signCookie);
        // User fields and regType are added only for a non-null user, so a null user sends just
        // signCookie and loginType is ignored.
        if (user != null) {
            params.put("m_uid", user.getM_uid());
            params.put("id", String.valueOf(user.getId()));
            params.put("username", user.getUsername());
            params.put("phone", user.getPhone());
            params.put("reg_time", user.getReg_time());
            // regType carries the loginType argument as its decimal string, e.g. 2 becomes "2".
            params.put("regType", String.valueOf(loginType));

        }
        Observable.create(new Observable.OnSubscribe<AutoLoginUserEntity>() {
                    @Override
                    public void call(final Subscriber<? super AutoLoginUserEntity> subscriber) {
                        ApiProvider.getTempApi().getUserInfo(params).enqueue(new Callback<Response<AutoLoginUserEntity>>() {
                            @Override
                            public void onResponse(Call<Response<AutoLoginUserEntity>> call,
                                                   Response<AutoLoginUserEntity> userEntityResponse) {
                                // Stricter than loginByAuto: a failed HTTP check, missing data or
                                // a code other than 0 all go to onError, so onNext only follows a
                                // check that the data was non-null.
                                boolean result = HttpResponseUtil.isSuccess(userEntityResponse) && userEntityResponse.getData() != null
                                        && userEntityResponse.getData().code == 0;
                                if (result) {
                                    subscriber.onNext(userEntityResponse.getData());
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new WebServiceConnectionException());
                                }
                            }

                            @Override
                            public void onFailure(Call<Response<AutoLoginUserEntity>> call,
                                                  Throwable throwable) {
                                subscriber.onError(throwable);
                            }
                        });
                    }
                })
                // transform data  model to business
                .map(new Func1<AutoLoginUserEntity, UserInfo>() {
                    @Override
                    public UserInfo call(AutoLoginUserEntity userEntity) {
                        return userEntity != null ?
                                new UserInfoMapper().parseUserInfo(userEntity.userInfo) : null;
                    }
                })
                .observeOn(MainScheduler.getMainScheduler())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

}
