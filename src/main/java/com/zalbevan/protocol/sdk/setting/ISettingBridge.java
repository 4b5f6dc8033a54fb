package com.zalbevan.protocol.sdk.setting;

/**
 * 宿主提供给插件的各项设置，未设置时为null
 */
public interface ISettingBridge {
    ILockScreenSetting getChargeSetting();

    ILandingPageSetting getLandingPageSetting();

    ILockScreenSetting getLockScreenSetting();

    INativeExpressSetting getNativeExpressSetting();

    IPushSetting getPushSetting();

    ISensitiveSetting getSensitiveSetting();

    ISplashPageSetting getSplashPageSetting();
}
