package com.zalbevan.protocol.core;

/**
 * 推送消息拉取结果
 */
public interface ICloudPush {
    int getSdkChannel();

    int getSdkChannelId();

    int getSequence();
}
