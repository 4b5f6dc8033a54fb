package com.zalbevan.protocol.core;

import android.app.Activity;

/**
 * 全屏视频广告
 */
public interface ICloudFullScreenVideo extends ICloudBidding {

    void showFullScreenVideo(Activity activity);

    void setFullScreenVideoInteractionListener(CloudFullScreenVideoInteractionListener interactionListener);

    void setVideoListener(CloudVideoListener videoListener);

    void setDownloadListener(CloudAppDownloadListener downloadListener);

    int getInteractionType();

    int getSdkChannelId();

    void destroy();

    interface CloudFullScreenVideoInteractionListener extends CloudInteractionListener {
        void onClose();

        void onSkipVideo();
    }
}
