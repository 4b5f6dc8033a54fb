/*
 * Abstract base for ad close listeners whose onClosed only logs the closed ad type; subclasses may
 * override it.
 */
package com.galdetix.push.thirdumeng.ad;

import com.app.core.PushLogger;
import com.umeng.message.api.UPushAdApi;

/**
 * 广告关闭回调通知
 */
public abstract class UmPushAdCloseCallback implements UPushAdApi.AdCloseListener {

    private static final String TAG = "IUmPushAdCloseCallback";

    @Override
    public void onClosed(UPushAdApi.AdType adType) {
        PushLogger.debug(TAG + ", onClosed, " + adType);
    }
}
