// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk, not served by any registry): no ad is served, callbacks report that.
package com.bykv.vk.openvk;

public interface ISplashClickEyeListener {
    boolean isSupportSplashClickEye(boolean fromSplashSdk);

    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();
}
