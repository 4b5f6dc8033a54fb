package com.zalbevan.protocol.core;

import android.view.View;

/**
 * 信息流模版广告
 */
public interface ICloudNativeExpress extends ICloudBidding {

    View getExpressView();

    void render();

    void setExpressInteractionListener(CloudNativeExpressInteractionListener listener);

    int getSdkChannelId();

    void destroy();

    interface CloudNativeExpressInteractionListener extends CloudInteractionListener {
        void onRenderSuccess(View view);

        void onRenderFail(String message);

        void onClose();
    }
}
