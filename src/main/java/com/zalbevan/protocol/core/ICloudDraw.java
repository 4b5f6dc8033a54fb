package com.zalbevan.protocol.core;

import android.content.Context;
import android.view.View;

/**
 * draw视频广告
 */
public interface ICloudDraw extends ICloudBidding {

    View getDrawView(Context context);

    void render();

    void setDrawInteractionListener(CloudDrawInteractionListener interactionListener);

    void setDownloadListener(CloudAppDownloadListener downloadListener);

    void setVideoListener(CloudVideoListener videoListener);

    int getInteractionType();

    int getSdkChannelId();

    void destroy();

    interface CloudDrawInteractionListener extends CloudInteractionListener {
        void onRenderSuccess();

        void onRenderFail(String message);
    }
}
