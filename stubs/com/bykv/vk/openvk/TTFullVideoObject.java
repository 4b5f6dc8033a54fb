// Stand-in for the Pangle (CSJ) ad SDK (com.bykv.vk.openvk, not served by any registry): no ad is served; load calls
// report "no ad" (the app's own code 2345203, "no ad returned") through the listener's error callback.
package com.bykv.vk.openvk;

import android.app.Activity;

import java.util.Map;

public interface TTFullVideoObject {

    Map<String, Object> getMediaExtraInfo();

    void showFullVideoVs(Activity activity);

    void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface FullVideoVsInteractionListener {
        void onShow();

        void onClose();

        void onVideoBarClick();

        void onSkippedVideo();

        void onVideoComplete();
    }
}
