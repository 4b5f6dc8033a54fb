package com.zalbevan.protocol.sdk.setting;

/**
 * 信息流模版广告样式
 */
public interface INativeExpressSetting {
    String getAdId();

    boolean isShowLogo();

    String getTitleColor();

    int getTitleSize();

    int getPaddingTop();

    int getDescSize();

    String getDescColor();

    int getButtonSize();

    String getButtonColor();

    boolean isShowAdLabel();
}
