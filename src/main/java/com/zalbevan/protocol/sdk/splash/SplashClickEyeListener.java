package com.zalbevan.protocol.sdk.splash;

/**
 * 开屏点睛回调
 */
public interface SplashClickEyeListener {
    boolean isSupportSplashClickEye(boolean support);

    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();
}
