// Stand-in for the Pangle (CSJ) ad SDK (com.bykv.vk.openvk, not served by any registry): no ad is served; load calls
// report "no ad" (the app's own code 2345203, "no ad returned") through the listener's error callback.
package com.bykv.vk.openvk;

public interface ISplashClickEyeListener {

    boolean isSupportSplashClickEye(boolean fromSplashSdk);

    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();
}
