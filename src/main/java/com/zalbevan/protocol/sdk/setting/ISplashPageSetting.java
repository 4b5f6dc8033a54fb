package com.zalbevan.protocol.sdk.setting;

/**
 * 开屏页设置
 */
public interface ISplashPageSetting {
}
