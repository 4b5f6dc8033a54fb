package com.zalbevan.protocol.sdk.splash;

import com.zalbevan.protocol.core.CloudError;

/**
 * 开屏回调，没有广告时回调onError
 */
public interface SplashLoadListener {
    void onLoad(ISplash splash);

    void onShow();

    void onClick();

    void onClose();

    void onError(CloudError cloudError);
}
