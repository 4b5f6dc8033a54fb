/*
 * Adapts an SDK full-screen video object to BaseFullScreenVideo. The SDK interaction listener here
 * is the only source of events: setFullScreenVideoInteractionListener installs one adapter that
 * feeds both the Cloud interaction listener and the videoListener field. Because the field is read
 * when each callback fires, setVideoListener may be called before or after that adapter is
 * installed, but video events are delivered only once it exists.
 */
package com.zalbevan.csj.core;

import android.app.Activity;

import com.zalbevan.common.base.BaseFullScreenVideo;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudFullScreenVideo;
import com.bykv.vk.openvk.TTFullVideoObject;

import java.util.Map;

public class CsjFullScreenVideoAd extends BaseFullScreenVideo {
    public TTFullVideoObject fullVideoObject;

    /**
     * Zero means unset; getSdkChannelId then falls back to 10019.
     */
    public int channelId;
    public CloudVideoListener videoListener;

    public CsjFullScreenVideoAd(TTFullVideoObject fullVideoObject) {
        this.fullVideoObject = fullVideoObject;
    }

    /**
     * Returns this so it can be chained, as in new CsjFullScreenVideoAd(obj).setChannelId(n).
     */
    public CsjFullScreenVideoAd setChannelId(int channelId) {
        this.channelId = channelId;
        return this;
    }

    @Override
    public int getInteractionType() {
        return -1;
    }

    @Override
    public void destroy() {
        // Only drops the reference; later calls then skip the SDK because of the null checks.
        fullVideoObject = null;
    }

    @Override
    public String getECPMLevel() {
        if (fullVideoObject != null) {
            Map<String, Object> mediaExtraInfo = fullVideoObject.getMediaExtraInfo();
            if (mediaExtraInfo != null) {
                return String.valueOf(mediaExtraInfo.get("price"));
            }
        }
        return null;
    }

    @Override
    public void showFullScreenVideo(Activity activity) {
        // A null activity or a missing ad makes this call do nothing, with no error reported.
        if (fullVideoObject != null && activity != null) {
            fullVideoObject.showFullVideoVs(activity);
        }
    }

    @Override
    public void setFullScreenVideoInteractionListener(ICloudFullScreenVideo.CloudFullScreenVideoInteractionListener interactionListener) {
        if (fullVideoObject != null) {
            fullVideoObject.setFullScreenVideoAdInteractionListener(new TTFullVideoObject.FullVideoVsInteractionListener() {

                @Override
                public void onShow() {
                    if (interactionListener != null) {
                        // The SDK callback carries no view, so null is passed here and in onClick.
                        interactionListener.onShow(null);
                    }
                    if (videoListener != null) {
                        // The SDK interaction listener has no separate start event, so the video
                        // start is signalled from onShow.
                        videoListener.onVideoStart();
                    }
                }

                @Override
                public void onClose() {
                    if (interactionListener != null) {
                        interactionListener.onClose();
                    }
                }

                @Override
                public void onVideoBarClick() {
                    if (interactionListener != null) {
                        interactionListener.onClick(null);
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (interactionListener != null) {
                        interactionListener.onSkipVideo();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (videoListener != null) {
                        videoListener.onVideoCompleted();
                    }
                }
            });
        }
    }

    @Override
    public void setVideoListener(CloudVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {
        if (fullVideoObject != null) {
            fullVideoObject.setDownloadListener(new DownloadListenerAdapter(downloadListener));
        }
    }

    @Override
    public int getSdkChannelId() {
        // For example, channelId 0 gives 10019 and channelId 7 gives 7.
        return channelId == 0 ? 10019 : channelId;
    }

}
