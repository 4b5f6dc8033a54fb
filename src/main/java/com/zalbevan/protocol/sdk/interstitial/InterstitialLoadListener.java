package com.zalbevan.protocol.sdk.interstitial;

import com.zalbevan.protocol.core.CloudError;

/**
 * 插屏回调
 */
public interface InterstitialLoadListener {
    void onLoaded(boolean success);

    void onShow();

    void onClick();

    void onClose();

    void onError(CloudError cloudError);
}
