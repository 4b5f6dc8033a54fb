package com.zalbevan.sigmob.core;

import android.app.Activity;

import com.zalbevan.common.base.BaseRewardVideo;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.ICloudRewardVideo;
import com.zalbevan.sigmob.request.SigmobRewardVideoRequest;

/**
 * Forwards the interaction listener and show call to the request that loaded it.
 */
public class SigmobRewardVideoAd extends BaseRewardVideo {

    public final SigmobRewardVideoRequest request;

    public SigmobRewardVideoAd(SigmobRewardVideoRequest request) {
        this.request = request;
    }

    @Override
    public void setRewardVideoInteractionListener(ICloudRewardVideo.CloudRewardVideoInteractionListener listener) {
        if (request != null) {
            request.setRewardVideoInteractionListener(listener);
        }
    }

    @Override
    public void showRewardVideo(Activity activity) {
        if (request != null) {
            request.showRewardVideo(activity);
        }
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {
    }

    @Override
    public int getSdkChannelId() {
        return 10024;
    }

    @Override
    public int getInteractionType() {
        return -1;
    }
}
