package com.zalbevan.ks.core;

import android.app.Activity;

import com.zalbevan.common.base.BaseInterstitialExpress;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudInterstitialExpress;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

/**
 * 快手插屏。快手插屏加载成功即可展示，render直接回调成功。
 */
public class KsInterstitialAdWrapper extends BaseInterstitialExpress {

    private KsInterstitialAd interstitialAd;
    private ICloudInterstitialExpress.CloudInterstitialInteractionListener interactionListener;
    private CloudVideoListener videoListener;

    public KsInterstitialAdWrapper(KsInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void render() {
        if (interactionListener == null) {
            return;
        }
        if (interstitialAd != null) {
            interactionListener.onRenderSuccess();
        } else {
            interactionListener.onRenderFail("KsInterstitialAd is null");
        }
    }

    @Override
    public void showInterstitial(Activity activity) {
        if (interstitialAd == null || activity == null) {
            return;
        }
        interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (interactionListener != null) {
                    interactionListener.onClick(null);
                }
            }

            @Override
            public void onAdShow() {
                if (interactionListener != null) {
                    interactionListener.onShow(null);
                }
            }

            @Override
            public void onAdClosed() {
                if (interactionListener != null) {
                    interactionListener.onClose();
                }
            }

            @Override
            public void onPageDismiss() {
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                if (videoListener != null) {
                    videoListener.onVideoError(CloudError.obtain(code));
                }
            }

            @Override
            public void onVideoPlayEnd() {
                if (videoListener != null) {
                    videoListener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoPlayStart() {
                if (videoListener != null) {
                    videoListener.onVideoStart();
                }
            }

            @Override
            public void onSkippedAd() {
            }
        });
        interstitialAd.showInterstitialAd(activity, new KsVideoPlayConfig.Builder().build());
    }

    @Override
    public void setInterstitialInteractionListener(ICloudInterstitialExpress.CloudInterstitialInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setVideoListener(CloudVideoListener listener) {
        videoListener = listener;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {
    }

    @Override
    public int getInteractionType() {
        return interstitialAd != null ? interstitialAd.getInteractionType() : -1;
    }

    @Override
    public int getSdkChannelId() {
        return 10016;
    }

    @Override
    public String getECPMLevel() {
        return interstitialAd != null ? String.valueOf(interstitialAd.getECPM()) : null;
    }

    @Override
    public void destroy() {
        interstitialAd = null;
    }
}
