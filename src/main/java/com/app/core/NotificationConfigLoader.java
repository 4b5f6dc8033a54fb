/*
 * Fetches the notification-clean config from the remote API and adds its notification field to the
 * whitelist kept by CleanConfig. The async callback result is bridged into an Observable. The
 * subscriber then applies it on a new thread. Failures are ignored, and the whitelist stays as it
 * was.
 */
package com.app.core;

import com.zenretec.data.exception.WebServiceConnectionException;
import com.zenretec.data.http.ApiProvider;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.CallbackAdapter;
import com.zenretec.library.http.HttpResponseUtil;
import com.zenretec.library.http.bean.Response;
import com.zenretec.ui.videoclean.model.NotificationConfig;
import com.zenretec.util.CleanConfig;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 通知栏配置加载
 */
public class NotificationConfigLoader {

    /**
     * Each call starts a new request. The subscription is not kept, so a call cannot be cancelled
     * once it starts.
     */
    public static void loadNotificationCleanConfig() {
        Observable.create(new Observable.OnSubscribe<NotificationConfig>() {
            @Override
            public void call(final Subscriber<? super NotificationConfig> subscriber) {
                ApiProvider.getTempApi().getNotificationCleanConfig().enqueue(new CallbackAdapter<Response<NotificationConfig>>() {
                    @Override
                    public void onResponse(Call<Response<NotificationConfig>> call, Response<NotificationConfig> response) {
                        // Both a success status and non-null data are required. Otherwise a
                        // WebServiceConnectionException ends the stream, and the subscriber's
                        // empty onError ignores it.
                        if (HttpResponseUtil.isSuccess(response) && response.getData() != null) {
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new WebServiceConnectionException());
                        }
                    }

                    @Override
                    public void onFailure(Call<Response<NotificationConfig>> call, Throwable t) {
                        // Transport failures are passed on as they are and are also dropped by the
                        // empty onError below.
                        subscriber.onError(t);
                    }
                });
            }

        }).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe(new Subscriber<NotificationConfig>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(NotificationConfig result) {

                if (result == null) {
                    return;
                }

                // The whitelist is only added to here; this method removes nothing.
                CleanConfig.addNotificationCleanWhitelist(result.notification);
            }
        });
    }
}
