package com.zalbevan.protocol.core;

import android.app.Activity;

/**
 * 模版插屏广告
 */
public interface ICloudInterstitialExpress extends ICloudBidding {

    void render();

    void showInterstitial(Activity activity);

    void setInterstitialInteractionListener(CloudInterstitialInteractionListener listener);

    void setVideoListener(CloudVideoListener listener);

    void setDownloadListener(CloudAppDownloadListener listener);

    int getInteractionType();

    int getSdkChannelId();

    void destroy();

    interface CloudInterstitialInteractionListener extends CloudInteractionListener {
        void onRenderSuccess();

        void onRenderFail(String message);

        void onClose();
    }
}
