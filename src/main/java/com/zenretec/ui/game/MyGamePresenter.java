/*
 * Loads the user's game list through GameSpeedupManager.loadGameList, adds usage times from
 * GameUsageLoader and delivers the result to the attached MyGameView on the main scheduler.
 * setView must be called before a result arrives, or that result is dropped.
 */
package com.zenretec.ui.game;

import android.content.Context;

import com.app.core.MainScheduler;
import com.zenretec.data.exception.WebServiceConnectionException;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.ui.game.model.GameUseInfo;
import com.zenretec.ui.home.Presenter;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MyGamePresenter implements Presenter {

    /**
     * May be null; showList checks it on each delivery.
     */
    private MyGameView view;

    /**
     * @param context
     * 加载我的游戏列表
     */
    public void loadGames(final Context context) {
        Observable.create(new Observable.OnSubscribe<List<GameUseInfo>>() {
            @Override
            public void call(Subscriber<? super List<GameUseInfo>> subscriber) {
                // Passing false lets an empty stored list fall back to the server lookup; the
                // callback can then fire later from the HTTP response, after call has returned.
                new GameSpeedupManager().loadGameList(context, false, new LoadGameCallBack() {
                    @Override
                    public void loadSuccess(List<InstalledApp> data) {
                        if (data != null) {
                            List<GameUseInfo> list = GameUsageLoader.getGameUseInfos(data, context);
                            subscriber.onNext(list);
                        } else {
                            // A null list is turned into an error so that the view is still told,
                            // with null.
                            subscriber.onError(new WebServiceConnectionException());
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .subscribe(new Subscriber<List<GameUseInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors and empty results both reach the view as null.
                        showList(null);
                    }

                    @Override
                    public void onNext(List<GameUseInfo> gameUseInfos) {
                        showList(gameUseInfos);
                    }
                });
    }



    public void setView(MyGameView view) {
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

    }

    private void showList(List<GameUseInfo> useInfos) {
        if (view == null)
            return;
        view.showMyGameList(useInfos);
    }
}
