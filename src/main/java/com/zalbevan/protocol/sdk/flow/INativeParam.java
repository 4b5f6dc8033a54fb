package com.zalbevan.protocol.sdk.flow;

/**
 * 原生信息流请求参数
 */
public interface INativeParam {
    String getAdSenseId();
}
