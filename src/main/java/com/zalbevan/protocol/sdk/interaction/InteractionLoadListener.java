package com.zalbevan.protocol.sdk.interaction;

import com.zalbevan.protocol.core.CloudError;

/**
 * 互动式广告回调
 */
public interface InteractionLoadListener {
    void onLoaded();

    void onShow();

    void onClick();

    void onError(CloudError cloudError);
}
