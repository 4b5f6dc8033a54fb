package com.zalbevan.protocol.sdk.flow;

import com.zalbevan.protocol.core.CloudError;

/**
 * 原生信息流页面回调
 */
public interface NativePageLoadListener {
    void onLoaded(boolean success);

    void onShow();

    void onClick();

    void onClose();

    /**
     * 广告落地页关闭
     */
    void onLandPageClose();

    void onError(CloudError cloudError);
}
