package com.zalbevan.protocol.sdk.setting;

/**
 * 广告落地页样式
 */
public interface ILandingPageSetting {
    String getTitleColor();

    String getTitleBarBackgroundColor();

    String getLoadingProgressBarColor();

    int getTitleBarHeight();
}
