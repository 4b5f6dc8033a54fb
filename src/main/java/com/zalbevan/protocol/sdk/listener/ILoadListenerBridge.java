package com.zalbevan.protocol.sdk.listener;

import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;

/**
 * 宿主注册的广告回调，插件按类型取用
 */
public interface ILoadListenerBridge {
    FullScreenVideoLoadListener getFullScreenVideoLoadListener();

    InterstitialLoadListener getInterstitialLoadListener();

    NativePageLoadListener getNativePageLoadListener();
}
