package com.zalbevan.protocol.sdk.splash;

/**
 * 加载成功的开屏广告
 */
public interface ISplash {
}
