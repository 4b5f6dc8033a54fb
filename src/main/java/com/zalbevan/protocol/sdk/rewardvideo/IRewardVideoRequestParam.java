package com.zalbevan.protocol.sdk.rewardvideo;

/**
 * 激励视频请求参数
 */
public interface IRewardVideoRequestParam {
    String getAdSenseId();
}
