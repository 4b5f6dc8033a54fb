package com.zalbevan.protocol.sdk.draw;

/**
 * draw视频请求参数
 */
public interface IDrawParam {
    String getAdSenseId();
}
