package com.zalbevan.ks.core;

import android.app.Activity;
import android.content.res.Configuration;

import com.zalbevan.common.base.BaseFullScreenVideo;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudFullScreenVideo;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

/**
 * 快手全屏视频
 */
public class KsFullScreenVideoAdWrapper extends BaseFullScreenVideo {

    private KsFullScreenVideoAd videoAd;
    private int orientation;
    private CloudVideoListener videoListener;

    public KsFullScreenVideoAdWrapper(KsFullScreenVideoAd videoAd) {
        this.videoAd = videoAd;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void showFullScreenVideo(Activity activity) {
        if (videoAd != null && activity != null) {
            videoAd.showFullScreenVideoAd(activity, new KsVideoPlayConfig.Builder()
                    .showLandscape(orientation == Configuration.ORIENTATION_LANDSCAPE)
                    .build());
        }
    }

    @Override
    public void setFullScreenVideoInteractionListener(ICloudFullScreenVideo.CloudFullScreenVideoInteractionListener interactionListener) {
        if (videoAd == null) {
            return;
        }
        videoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (interactionListener != null) {
                    interactionListener.onClick(null);
                }
            }

            @Override
            public void onPageDismiss() {
                if (interactionListener != null) {
                    interactionListener.onClose();
                }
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
                if (interactionListener != null) {
                    interactionListener.onShow(null);
                }
                if (videoListener != null) {
                    videoListener.onVideoStart();
                }
            }

            @Override
            public void onSkippedVideo() {
                if (interactionListener != null) {
                    interactionListener.onSkipVideo();
                }
            }
        });
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {
    }

    @Override
    public int getInteractionType() {
        return videoAd != null ? videoAd.getInteractionType() : -1;
    }

    @Override
    public int getSdkChannelId() {
        return 10016;
    }

    @Override
    public String getECPMLevel() {
        return videoAd != null ? String.valueOf(videoAd.getECPM()) : null;
    }

    @Override
    public void destroy() {
        videoAd = null;
    }
}
