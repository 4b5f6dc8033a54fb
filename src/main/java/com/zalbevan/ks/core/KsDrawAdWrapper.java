package com.zalbevan.ks.core;

import android.content.Context;
import android.view.View;

import com.zalbevan.common.base.BaseDraw;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudDraw;
import com.kwad.sdk.api.KsDrawAd;

/**
 * 快手draw视频。快手的点击、展示和视频事件都走同一个监听，所以两个监听都保存下来，在render时注册。
 */
public class KsDrawAdWrapper extends BaseDraw {

    private KsDrawAd drawAd;
    private ICloudDraw.CloudDrawInteractionListener interactionListener;
    private CloudVideoListener videoListener;
    private View drawView;

    public KsDrawAdWrapper(KsDrawAd drawAd) {
        this.drawAd = drawAd;
    }

    @Override
    public View getDrawView(Context context) {
        if (drawView == null && drawAd != null) {
            drawView = drawAd.getDrawView(context);
        }
        return drawView;
    }

    /**
     * 快手的draw view取到即已渲染
     */
    @Override
    public void render() {
        if (drawAd == null) {
            return;
        }
        drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (interactionListener != null) {
                    interactionListener.onClick(drawView);
                }
            }

            @Override
            public void onAdShow() {
                if (interactionListener != null) {
                    interactionListener.onShow(drawView);
                }
            }

            @Override
            public void onVideoPlayStart() {
                if (videoListener != null) {
                    videoListener.onVideoStart();
                }
            }

            @Override
            public void onVideoPlayPause() {
                if (videoListener != null) {
                    videoListener.onVideoPause();
                }
            }

            @Override
            public void onVideoPlayResume() {
                if (videoListener != null) {
                    videoListener.onVideoContinuePlay();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                if (videoListener != null) {
                    videoListener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoPlayError() {
                if (videoListener != null) {
                    videoListener.onVideoError(CloudError.obtain(-10000, "onVideoPlayError"));
                }
            }
        });
        if (interactionListener != null) {
            interactionListener.onRenderSuccess();
        }
    }

    @Override
    public void setDrawInteractionListener(ICloudDraw.CloudDrawInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public int getInteractionType() {
        return drawAd != null ? drawAd.getInteractionType() : -1;
    }

    @Override
    public int getSdkChannelId() {
        return 10016;
    }

    @Override
    public String getECPMLevel() {
        return drawAd != null ? String.valueOf(drawAd.getECPM()) : null;
    }

    @Override
    public void destroy() {
        drawAd = null;
        drawView = null;
    }
}
