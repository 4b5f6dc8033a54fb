/*
 * Exposes a GdtRewardVideoRequest as a cloud reward video, forwarding listener registration and
 * showing to it. It ignores download listeners, reports channel id 10002 and interaction type -1,
 * and allows showing when cached.
 */
package com.zalbevan.gdt.core;

import android.app.Activity;

import com.zalbevan.common.base.BaseRewardVideo;
import com.zalbevan.gdt.request.GdtRewardVideoRequest;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.ICloudRewardVideo;

public class GdtRewardVideo extends BaseRewardVideo {

    /**
     * Every call is forwarded to this request, and a null request makes both forwarding methods do
     * nothing.
     */
    public final GdtRewardVideoRequest request;

    public GdtRewardVideo(GdtRewardVideoRequest request) {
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
        return 10002;
    }

    @Override
    public int getInteractionType() {
        return -1;
    }

    @Override
    public boolean supportShowWhenCached() {
        return true;
    }
}
