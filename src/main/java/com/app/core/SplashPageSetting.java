package com.app.core;

import com.zalbevan.protocol.sdk.setting.ISplashPageSetting;

/**
 * 开屏页设置，经CloudSdkHelper交给插件
 */
public class SplashPageSetting implements ISplashPageSetting {
}
