// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk, not served by any registry): no ad is served, callbacks report that.
package com.bykv.vk.openvk;

import android.app.Activity;

import java.util.Map;

public interface TTFullVideoObject {
    interface FullVideoVsInteractionListener {
        void onShow();

        void onClose();

        void onVideoBarClick();

        void onSkippedVideo();

        void onVideoComplete();
    }

    Map<String, Object> getMediaExtraInfo();

    void setDownloadListener(TTAppDownloadListener listener);

    void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener);

    void showFullVideoVs(Activity activity);
}
