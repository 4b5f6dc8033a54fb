// Stand-in for the Pangle (CSJ) ad SDK (com.bykv.vk.openvk, not served by any registry): no ad is served; load calls
// report "no ad" (the app's own code 2345203, "no ad returned") through the listener's error callback.
package com.bykv.vk.openvk;

import android.view.View;

import java.util.Map;

public interface TTSphObject {

    void setNotAllowSdkCountdown();

    View getSplashView();

    void setSplashInteractionListener(VfInteractionListener listener);

    Map<String, Object> getMediaExtraInfo();

    void setDownloadListener(TTAppDownloadListener listener);

    void setSplashClickEyeListener(ISplashClickEyeListener listener);

    int[] getSplashClickEyeSizeToDp();

    void splashClickEyeAnimationFinish();

    void startClickEye();

    interface VfInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();
    }
}
