package com.zalbevan.protocol.sdk.flow;

import android.view.View;

import com.zalbevan.protocol.core.CloudError;

/**
 * 信息流模版广告回调
 */
public interface NativeExpressListener {
    void onLoaded(View view);

    void onShow();

    void onClick(boolean isDownload);

    void onClose();

    void onError(CloudError error);
}
