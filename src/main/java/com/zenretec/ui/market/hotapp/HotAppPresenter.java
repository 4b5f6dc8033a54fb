/*
 * Fetches the hot app list for a label from HotAppRepository off the main thread and hands the
 * result to an AppListView. A non-empty list is shown as the list, while an error or a null or
 * empty result shows the error page. setView must be called before results arrive for anything to
 * appear, and onDestroy detaches the view so late results are dropped.
 */
package com.zenretec.ui.market.hotapp;

import com.melrevik.data.model.App;
import com.app.core.HotAppRepository;
import com.app.core.MainScheduler;
import com.zenretec.ui.home.Presenter;
import com.zenretec.ui.market.base.AppListView;

import java.util.List;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Presenter class for hot app list
 */

public class HotAppPresenter implements Presenter {
    public static final String HOT_APP_TYPE = "hotApp";
    private AppListView view;
    private HotAppRepository repository;

    public void loadHotApps(String label) {
        // The repository is created on the first load and reused by every later call.
        if (repository == null) {
            repository = new HotAppRepository();
        }
        // load on the io scheduler, deliver on the main scheduler
        repository.loadHotApps(label).subscribeOn(Schedulers.io()).observeOn(MainScheduler.getMainScheduler())
                .subscribe(new Subscriber<List<App>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorPage();
                    }

                    @Override
                    public void onNext(List<App> apps) {
                        // An empty result is handled the same as a failure, so the view never
                        // receives an empty list.
                        if (apps == null || apps.isEmpty()) {
                            showErrorPage();
                        } else {
                            showAppList(apps);
                        }
                    }
                });
    }

    private void showAppList(List<App> apps) {
        // The view is null before setView and after onDestroy, and results that land then are
        // discarded.
        if (view == null) {
            return;
        }
        view.showAppList(apps);
    }

    private void showErrorPage() {
        if (view == null) {
            return;
        }
        view.showErrorPage();
    }

    public void setView(AppListView view) {
        this.view = view;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
