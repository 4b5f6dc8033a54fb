/*
 * Relays the push SDK's full-screen and splash ad events (failure, click, show) to the app: each
 * callback logs the event, then looks up the listener held by the UmPushAdManager singleton and
 * passes on the same arguments if one is set.
 */
package com.galdetix.push.thirdumeng.ad;

import com.app.core.PushLogger;
import com.umeng.message.api.UPushAdApi;

/**
 * 广告展示相关回调
 */
public class UmPushAdCallback extends UPushAdApi.AdCallback {

    private static final String TAG = "UmAdCallback";

    /**
     * 全屏、开屏弹出失败原因
     */
    @Override
    public void onFailure(UPushAdApi.AdType adType, String reason) {
        // The reason is passed through to the listener unchanged.
        PushLogger.debug(TAG + ", onFailure, " + adType + ", msg: " + reason);
        // The listener is read when the event fires, so a later setListener call takes effect
        // without installing this callback again; with no listener set, the event is only logged.
        IUmengPushAdListener listener = UmPushAdManager.getInstance().getListener();
        if (listener != null) {
            listener.onFailure(adType, reason);
        }
    }

    /**
     * 点击广告位
     */
    @Override
    public void onClicked(UPushAdApi.AdType adType) {
        PushLogger.debug(TAG + ", onClicked, " + adType);
        IUmengPushAdListener listener = UmPushAdManager.getInstance().getListener();
        if (listener != null) {
            listener.onClicked(adType);
        }
    }

    /**
     * 广告位展示
     */
    @Override
    public void onShow(UPushAdApi.AdType adType) {
        PushLogger.debug(TAG + ", onShow, " + adType);
        IUmengPushAdListener listener = UmPushAdManager.getInstance().getListener();
        if (listener != null) {
            listener.onShow(adType);
        }
    }
}
