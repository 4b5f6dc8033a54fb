package com.zalbevan.protocol.sdk.splash;

/**
 * 开屏点睛小窗点击回调
 */
public interface SplashClickEyeInteractionListener {
    void onClick();
}
