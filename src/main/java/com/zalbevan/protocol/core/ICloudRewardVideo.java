package com.zalbevan.protocol.core;

import android.app.Activity;

/**
 * 激励视频广告
 */
public interface ICloudRewardVideo extends ICloudBidding {

    void showRewardVideo(Activity activity);

    void setRewardVideoInteractionListener(CloudRewardVideoInteractionListener listener);

    void setDownloadListener(CloudAppDownloadListener listener);

    /**
     * 视频缓存完成前是否可以展示
     */
    boolean supportShowWhenCached();

    int getInteractionType();

    int getSdkChannelId();

    void destroy();

    interface CloudRewardVideoInteractionListener {
        void onShow();

        void onClick();

        void onClose();

        void onReward();

        void onSkipVideo();

        void onVideoStart();

        void onVideoCompleted();

        void onVideoError(CloudError cloudError);
    }
}
