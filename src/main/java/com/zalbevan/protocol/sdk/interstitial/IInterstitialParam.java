package com.zalbevan.protocol.sdk.interstitial;

/**
 * 插屏请求参数
 */
public interface IInterstitialParam {
    String getAdSenseId();

    String getExt();
}
