/*
 * Fetches the list of recommended apps as an RxJava 1 Observable. The create step wraps the queued
 * HTTP call: a successful response emits its page data and then completes, while an unsuccessful
 * response or a transport failure ends with an error. The map step converts the entities to App
 * objects and removes apps that are already installed or that need a newer SDK than the device
 * has. Nothing is requested until someone subscribes.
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
import com.zenretec.library.http.bean.AbsPageListResponse;
import com.zenretec.library.http.bean.PageListBean;
import com.zenretec.ui.market.base.AppEntityConverter;

import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

class RecommendAppLoader {
    RecommendAppLoader() {
    }

    /**
     * Each subscription makes a new request, because the call is started inside OnSubscribe.
     */
    public Observable<List<App>> loadRecommendedApps() {
        return Observable
                .create(new Observable.OnSubscribe<PageListBean<ListAppEntity>>() {
                    @Override
                    public void call(final Subscriber<? super PageListBean<ListAppEntity>>
                                             subscriber) {
                        ApiProvider.getTempApi().getRecommendTopicSoftList().enqueue(
                                new Callback<AbsPageListResponse<PageListBean
                                        <ListAppEntity>>>() {
                                    @Override
                                    public void onResponse(Call<AbsPageListResponse
                                            <PageListBean<ListAppEntity>>> call, AbsPageListResponse
                                                                   <PageListBean<ListAppEntity>> response) {
                                        if (HttpResponseUtil.isSuccessful(response)) {
                                            // onNext comes before onCompleted, so subscribers get
                                            // the data before the stream ends.
                                            subscriber.onNext(response.getData());
                                            subscriber.onCompleted();
                                        } else {
                                            // A response that arrived but is not successful
                                            // becomes a WebServiceConnectionException, which keeps
                                            // it apart from the transport errors passed on in
                                            // onFailure.
                                            subscriber.onError(new WebServiceConnectionException());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<AbsPageListResponse<PageListBean<ListAppEntity>>> call, Throwable t) {
                                        subscriber.onError(t);
                                    }
                                });
                    }
                }).map(new Func1<PageListBean<ListAppEntity>, List<App>>() {
                    @Override
                    public List<App> call(PageListBean<ListAppEntity> listAppEntityPageListBean) {
                        // Null page data maps to a null list instead of an error.
                        if (listAppEntityPageListBean != null) {
                            List<App> apps = new AppEntityConverter.BasicAppEntityConverter()
                                    .convertList(listAppEntityPageListBean.getList());
                            if (apps != null && !apps.isEmpty()) {
                                // Items are removed through the iterator so the list can shrink
                                // while it is being walked; this needs a converted list that
                                // supports removal.
                                for (Iterator<App> i = apps.iterator(); i.hasNext(); ) {
                                    App app = i.next();
                                    if (AppDataCenter.getInstance().isInstalled(app.packageName)) {
                                        i.remove();
                                    } else if (app.minSDK > Build.VERSION.SDK_INT) {
                                        i.remove();
                                    }
                                }
                            }
                            // The list can be empty once every app has been filtered out.
                            return apps;
                        }
                        return null;
                    }
                });
    }
}
