package com.zalbevan.protocol.sdk.fullscreen;

import com.zalbevan.protocol.core.CloudError;

/**
 * 全屏视频回调
 */
public interface FullScreenVideoLoadListener {
    void onLoaded();

    void onError(CloudError cloudError);

    void onShow();

    void onClick();

    void onClose();

    void onSkipVideo();

    void onVideoStart();

    void onVideoCompleted();

    void onVideoError(CloudError cloudError);
}
