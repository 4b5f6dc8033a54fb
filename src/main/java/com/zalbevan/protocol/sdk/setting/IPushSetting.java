package com.zalbevan.protocol.sdk.setting;

/**
 * 推送设置
 */
public interface IPushSetting {
    String getHomeActivityClass();
}
