package com.zalbevan.protocol.sdk.setting;

/**
 * 横幅模版广告样式
 */
public interface IBannerSetting {
    String getAdSenseId();

    int getExpressViewAcceptedWidth();

    int getExpressViewAcceptedHeight();

    String getTitleTextColor();

    int getTitleTextSize();

    int getTitleTextStyle();

    String getSubTitleTextColor();

    int getSubTitleTextSize();
}
