/*
 * Immutable value holding the display settings of a landing page: three color strings and a
 * title-bar height. Callers chain setters on LandingPageSettingBuilder and then call build, which
 * hands the builder to the private constructor. The constructor copies each value through the
 * builder's static getters. Later setter calls on the same builder therefore don't change
 * instances already built, and each build returns a new object. Colors never set stay null and an
 * unset height stays 0; no value is checked or parsed here.
 */
package com.app.core;

import com.zalbevan.protocol.sdk.setting.ILandingPageSetting;

public final class LandingPageSetting implements ILandingPageSetting {
    private String titleColor;
    private String titleBarBackgroundColor;
    private String loadingProgressBarColor;
    private int titleBarHeight;

    /**
     * Values are copied once, at construction, so the instance does not depend on the builder
     * afterwards.
     */
    private LandingPageSetting(LandingPageSettingBuilder builder) {
        titleColor = LandingPageSettingBuilder.getTitleColor(builder);
        titleBarBackgroundColor = LandingPageSettingBuilder.getTitleBarBackgroundColor(builder);

        loadingProgressBarColor = LandingPageSettingBuilder.getLoadingProgressBarColor(builder);
        titleBarHeight = LandingPageSettingBuilder.getTitleBarHeight(builder);
    }

    @Override
    public String getTitleColor() {
        return titleColor;
    }

    @Override
    public String getTitleBarBackgroundColor() {
        return titleBarBackgroundColor;
    }

    @Override
    public String getLoadingProgressBarColor() {
        return loadingProgressBarColor;
    }

    @Override
    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    /**
     * Each setter returns the builder itself so calls can be chained before build.
     */
    public static class LandingPageSettingBuilder {

        private String titleColor;
        private String titleBarBackgroundColor;
        private String loadingProgressBarColor;
        private int titleBarHeight;


        public LandingPageSettingBuilder setTitleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public LandingPageSettingBuilder setTitleBarBackgroundColor(String titleBarBackgroundColor) {
            this.titleBarBackgroundColor = titleBarBackgroundColor;
            return this;
        }

        public LandingPageSettingBuilder setLoadingProgressBarColor(String loadingProgressBarColor) {
            this.loadingProgressBarColor = loadingProgressBarColor;
            return this;
        }

        public LandingPageSettingBuilder setTitleBarHeight(int titleBarHeight) {
            this.titleBarHeight = titleBarHeight;
            return this;
        }

        /**
         * These static accessors read the fields of the builder passed in; the outer constructor
         * uses them to copy each value.
         */
        public static String getTitleColor(LandingPageSettingBuilder builder) {
            return builder.titleColor;
        }

        public static String getTitleBarBackgroundColor(LandingPageSettingBuilder builder) {
            return builder.titleBarBackgroundColor;
        }

        public static String getLoadingProgressBarColor(LandingPageSettingBuilder builder) {
            return builder.loadingProgressBarColor;
        }

        public static int getTitleBarHeight(LandingPageSettingBuilder builder) {
            return builder.titleBarHeight;
        }

        public LandingPageSetting build() {
            return new LandingPageSetting(this);
        }
    }
}
