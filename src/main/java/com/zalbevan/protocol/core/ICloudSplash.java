package com.zalbevan.protocol.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * 开屏广告
 */
public interface ICloudSplash extends ICloudBidding {

    /**
     * 在container中展示开屏，skipView为自定义跳过按钮，可为null
     */
    void showSplash(ViewGroup container, View skipView, boolean isDoubleSplash, CloudSplashInteractionListener listener);

    /**
     * 为true时由三方sdk倒计时，客户端不需要倒计时
     */
    boolean notNeedCountDown();

    void onTick(long millisUntilFinished);

    int getSdkChannelId();

    void setDownloadListener(CloudAppDownloadListener downloadListener);

    void setSplashClickEyeListener(Object clickEyeListener);

    void setSplashClickEyeInteractionListener(Object clickEyeInteractionListener);

    int[] getSplashClickEyeSizeToDp();

    View getSplashView();

    void splashClickEyeAnimationFinish();

    void startClickEye();

    interface CloudSplashInteractionListener extends CloudInteractionListener {
        void onPresent();

        void onShowSuccess();

        void onShowError(String message);

        void onSkip();

        void onDismiss();

        void onTick(long millisUntilFinished);
    }
}
