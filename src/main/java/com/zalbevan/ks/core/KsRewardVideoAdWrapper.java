package com.zalbevan.ks.core;

import android.app.Activity;

import com.zalbevan.common.base.BaseRewardVideo;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudRewardVideo;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

/**
 * 快手激励视频
 */
public class KsRewardVideoAdWrapper extends BaseRewardVideo {

    private KsRewardVideoAd rewardVideoAd;

    public KsRewardVideoAdWrapper(KsRewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public void showRewardVideo(Activity activity) {
        if (rewardVideoAd != null && activity != null) {
            rewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().build());
        }
    }

    @Override
    public void setRewardVideoInteractionListener(ICloudRewardVideo.CloudRewardVideoInteractionListener listener) {
        if (rewardVideoAd == null || listener == null) {
            return;
        }
        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                listener.onClick();
            }

            @Override
            public void onPageDismiss() {
                listener.onClose();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                listener.onVideoError(CloudError.obtain(code));
            }

            @Override
            public void onVideoPlayEnd() {
                listener.onVideoCompleted();
            }

            @Override
            public void onVideoSkipToEnd(long playDuration) {
                listener.onSkipVideo();
            }

            @Override
            public void onVideoPlayStart() {
                listener.onShow();
                listener.onVideoStart();
            }

            @Override
            public void onRewardVerify() {
                listener.onReward();
            }
        });
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {
    }

    @Override
    public int getInteractionType() {
        return rewardVideoAd != null ? rewardVideoAd.getInteractionType() : -1;
    }

    @Override
    public int getSdkChannelId() {
        return 10016;
    }

    @Override
    public String getECPMLevel() {
        return rewardVideoAd != null ? String.valueOf(rewardVideoAd.getECPM()) : null;
    }

    @Override
    public void destroy() {
        rewardVideoAd = null;
    }
}
