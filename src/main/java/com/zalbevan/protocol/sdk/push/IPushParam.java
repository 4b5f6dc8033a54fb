package com.zalbevan.protocol.sdk.push;

/**
 * 推送广告请求参数
 */
public interface IPushParam {
    String getAdSenseId();
}
