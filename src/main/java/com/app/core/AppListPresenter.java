/*
 * Loads recommended apps on the io scheduler and hands them to the view on the main scheduler,
 * trimmed to a configured count. The view may be null after onDestroy or before setView, so each
 * display step checks it first. Only the latest subscription is kept.
 */
package com.app.core;

import com.melrevik.data.model.App;
import com.zenretec.ui.home.Presenter;
import com.zenretec.ui.market.base.AppListView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class AppListPresenter implements Presenter {
    private AppListView view;
    private RecommendAppLoader appDataSource;
    private Subscription subscription;

    /**
     * 显示应用列表
     */
    private void showApps(List<App> list) {
        if (view == null) {
            return;
        }

        //显示结果
        view.showAppList(list);
    }

    /**
     * 显示错误
     */
    private void showError() {
        if (view == null) {
            return;
        }

        view.showErrorPage();
    }

    public void loadApps() {
        if (appDataSource == null) {
            appDataSource = new RecommendAppLoader();
        }
        
        // Drops any load still running, so an older result cannot overwrite a newer one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        Observable<List<App>> observable = appDataSource.loadRecommendedApps();
        subscription = observable.subscribeOn(Schedulers.io()).observeOn(MainScheduler.getMainScheduler()).subscribe(new Subscriber<List<App>>() {
            @Override
            public void onCompleted() {
                
            }

            @Override
            public void onError(Throwable e) {
                showError();
            }

            @Override
            public void onNext(List<App> appList) {
                // A null or empty list goes to the view as it is, not to the error page.
                if (appList == null || appList.isEmpty()) {
                    showApps(appList);
                } else {
                    // Example: a limit of 8 with 20 apps shows the first 8; with 5 apps it shows
                    // all 5. A limit of 0 or less shows the error page even though apps arrived.
                    int num = HotAppConfig.getCleanOverAppNum();
                    if (num > 0) {
                        showApps(appList.size() > num ? appList.subList(0, num) : appList);
                    } else {
                        showError();
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        
    }

    public void setView(AppListView view) {
        this.view = view;
    }

    @Override
    public void onPause() {
        
    }

    @Override
    public void onDestroy() {
        // Clearing the view first turns any result still in flight into a no-op.
        this.view = null;
        /** rx 取消订阅 */
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
