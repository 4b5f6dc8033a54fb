/*
 * Wraps the hot-app list request for a category in an RxJava Observable and turns the returned
 * page of entities into a filtered list of App objects. The create callback enqueues the HTTP call
 * and passes its outcome to the subscriber. A successful response emits its data once and then
 * completes, while an unsuccessful response or a transport failure ends in onError. The map step
 * converts the entities and drops apps that are already installed or that need a newer SDK than
 * the device has. Nothing is requested until subscription, and each subscription enqueues its own
 * request.
 */
package com.app.core;

import android.os.Build;

import com.melrevik.data.model.App;
import com.melrevik.data.model.ListAppEntity;
import com.zenretec.data.exception.WebServiceConnectionException;
import com.zenretec.data.http.ApiProvider;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.Callback;
import com.zenretec.library.http.HttpResponseUtil;
import com.zenretec.library.http.bean.PageListBean;
import com.zenretec.library.http.bean.PageListResponse;
import com.zenretec.ui.market.base.AppEntityConverter;

import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class HotAppRepository {

    public Observable<List<App>> loadHotApps(final String category) {
        return Observable.create(new Observable.OnSubscribe<PageListBean<ListAppEntity>>() {

            @Override
            public void call(final rx.Subscriber<? super PageListBean<ListAppEntity>> subscriber) {
                ApiProvider.getTempApi().getHotAppList(category)
                        .enqueue(new Callback<PageListResponse<ListAppEntity>>() {
                            @Override
                            public void onResponse(Call<PageListResponse<ListAppEntity>> call, PageListResponse<ListAppEntity> response) {
                                if (HttpResponseUtil.isSuccess(response)) {
                                    subscriber.onNext(response.getData());
                                    subscriber.onCompleted();
                                } else {
                                    // A response that HttpResponseUtil does not count as a success
                                    // becomes a WebServiceConnectionException, so subscribers get
                                    // one error type for server-side failures.
                                    subscriber.onError(new WebServiceConnectionException());
                                }
                            }

                            @Override
                            public void onFailure(Call<PageListResponse<ListAppEntity>> call, Throwable throwable) {
                                subscriber.onError(throwable);
                            }
                        });
            }
        }).map(new Func1<PageListBean<ListAppEntity>, List<App>>() {
            @Override
            public List<App> call(PageListBean<ListAppEntity> appPageListBean) {
                // A null page maps to a null list rather than an error; RxJava 1 lets map emit
                // null.
                if (appPageListBean == null) {
                    return null;
                }

                List<App> apps = new AppEntityConverter.BasicAppEntityConverter().convertList(appPageListBean.getList());
                if (apps != null && !apps.isEmpty()) {
                    // Removal goes through the iterator so items can be dropped while walking the
                    // list; removing through the list itself would throw
                    // ConcurrentModificationException.
                    Iterator<App> appIterator = apps.iterator();
                    while (appIterator.hasNext()) {
                        App app = appIterator.next();
                        if (AppDataCenter.getInstance().isInstalled(app.packageName)) {
                            appIterator.remove();
                        } else {
                            // For example, an app with minSDK 26 on a device with SDK_INT 24 is
                            // removed, while minSDK equal to SDK_INT is kept.
                            if (app.minSDK > Build.VERSION.SDK_INT) {
                                appIterator.remove();
                            }
                        }
                    }
                }
                return apps;
            }
        });
    }
}
