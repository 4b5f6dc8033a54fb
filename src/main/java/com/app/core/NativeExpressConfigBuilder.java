package com.app.core;

import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;

/**
 * Style of a native express (template) ad, created through Builder. Fields not set keep Java's
 * defaults.
 */
public class NativeExpressConfigBuilder implements INativeExpressSetting {
    private final String adId;
    private final boolean showLogo;
    private final String titleColor;
    private final int titleSize;
    private final int paddingTop;
    private final int descSize;
    private final String descColor;
    private final int buttonSize;
    private final String buttonColor;
    private final boolean showAdLabel;

    private NativeExpressConfigBuilder(Builder builder) {
        adId = builder.adId;
        showLogo = builder.showLogo;
        titleColor = builder.titleColor;
        titleSize = builder.titleSize;
        paddingTop = builder.paddingTop;
        descSize = builder.descSize;
        descColor = builder.descColor;
        buttonSize = builder.buttonSize;
        buttonColor = builder.buttonColor;
        showAdLabel = builder.showAdLabel;
    }

    public String getAdId() {
        return adId;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getDescSize() {
        return descSize;
    }

    public String getDescColor() {
        return descColor;
    }

    public int getButtonSize() {
        return buttonSize;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public boolean isShowAdLabel() {
        return showAdLabel;
    }

    public static class Builder {
        private String adId;
        private boolean showLogo;
        private String titleColor;
        private int titleSize;
        private int paddingTop;
        private int descSize;
        private String descColor;
        private int buttonSize;
        private String buttonColor;
        private boolean showAdLabel;

        public Builder adId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setShowLogo(boolean showLogo) {
            this.showLogo = showLogo;
            return this;
        }

        public Builder titleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder titleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder paddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public Builder descSize(int descSize) {
            this.descSize = descSize;
            return this;
        }

        public Builder descColor(String descColor) {
            this.descColor = descColor;
            return this;
        }

        public Builder buttonSize(int buttonSize) {
            this.buttonSize = buttonSize;
            return this;
        }

        public Builder buttonColor(String buttonColor) {
            this.buttonColor = buttonColor;
            return this;
        }

        public Builder showAdLabel(boolean showAdLabel) {
            this.showAdLabel = showAdLabel;
            return this;
        }

        public NativeExpressConfigBuilder build() {
            return new NativeExpressConfigBuilder(this);
        }
    }
}
