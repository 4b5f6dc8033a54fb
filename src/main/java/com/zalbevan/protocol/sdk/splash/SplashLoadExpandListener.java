package com.zalbevan.protocol.sdk.splash;

/**
 * 开屏扩展回调
 */
public interface SplashLoadExpandListener extends SplashLoadListener {
    void onPresent();

    void onTick(long millisUntilFinished);

    /**
     * 是否需要展示客户端自己的跳过按钮
     */
    void onCustomSkipButton(boolean show);

    void onDoubleSplash(boolean success);
}
