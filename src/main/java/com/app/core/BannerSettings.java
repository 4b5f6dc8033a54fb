/*
 * Holds banner display settings (an id string, accepted width and height, title and subtitle
 * colors, sizes and a title style) behind the IBannerSetting read interface. Values are collected
 * on the nested builder through chained setters, then build() passes the builder to the private
 * constructor, which copies each field across using the builder's static getters. A field that is
 * never set keeps Java's default, 0 for numbers and null for strings, and the built object has no
 * setters, so its values stay fixed after build().
 */
package com.app.core;

import com.zalbevan.protocol.sdk.setting.IBannerSetting;

public class BannerSettings implements IBannerSetting {
    private String adSenseId;
    private int expressViewAcceptedWidth;
    private int expressViewAcceptedHeight;
    private String titleTextColor;
    private String subTitleTextColor;
    private int titleTextSize;
    private int titleTextStyle;
    private int subTitleTextSize;

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public int getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    @Override
    public int getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    @Override
    public String getSubTitleTextColor() {
        return subTitleTextColor;
    }

    @Override
    public int getSubTitleTextSize() {
        return subTitleTextSize;
    }

    @Override
    public String getTitleTextColor() {
        return titleTextColor;
    }

    @Override
    public int getTitleTextSize() {
        return titleTextSize;
    }

    @Override
    public int getTitleTextStyle() {
        return titleTextStyle;
    }

    /**
     * Reached only through build(); it copies field by field, so later setter calls on the same
     * builder do not change a settings object that was already built.
     */
    private BannerSettings(BannerSettingsBuilder builder) {
        adSenseId = BannerSettingsBuilder.getAdSenseId(builder);
        expressViewAcceptedWidth = BannerSettingsBuilder.getExpressViewAcceptedWidth(builder);
        expressViewAcceptedHeight = BannerSettingsBuilder.getExpressViewAcceptedHeight(builder);
        titleTextColor = BannerSettingsBuilder.getTitleTextColor(builder);
        subTitleTextColor = BannerSettingsBuilder.getSubTitleTextColor(builder);
        titleTextSize = BannerSettingsBuilder.getTitleTextSize(builder);
        titleTextStyle = BannerSettingsBuilder.getTitleTextStyle(builder);
        subTitleTextSize = BannerSettingsBuilder.getSubTitleTextSize(builder);
    }

    /**
     * Mutable staging area; one builder can produce several settings objects, each a snapshot of
     * the builder's fields at the moment build() is called.
     */
    public static class BannerSettingsBuilder{
        private String adSenseId;
        private int expressViewAcceptedWidth;
        private int expressViewAcceptedHeight;
        private String titleTextColor;
        private String subTitleTextColor;
        private int titleTextSize;
        private int titleTextStyle;
        private int subTitleTextSize;

        /**
         * Static getters that take the builder as an argument let the outer constructor read its
         * private fields; a null builder throws NullPointerException.
         */
        public static String getAdSenseId(BannerSettingsBuilder builder) {
            return builder.adSenseId;
        }

        public static int getExpressViewAcceptedWidth(BannerSettingsBuilder builder) {
            return builder.expressViewAcceptedWidth;
        }

        public static int getExpressViewAcceptedHeight(BannerSettingsBuilder builder) {
            return builder.expressViewAcceptedHeight;
        }

        public static String getTitleTextColor(BannerSettingsBuilder builder) {
            return builder.titleTextColor;
        }

        public static int getTitleTextSize(BannerSettingsBuilder builder) {
            return builder.titleTextSize;
        }

        public static String getSubTitleTextColor(BannerSettingsBuilder builder) {
            return builder.subTitleTextColor;
        }

        public static int getTitleTextStyle(BannerSettingsBuilder builder) {
            return builder.titleTextStyle;
        }

        public static int getSubTitleTextSize(BannerSettingsBuilder builder) {
            return builder.subTitleTextSize;
        }

        /**
         * Example: new BannerSettingsBuilder().setAdSenseId("x").setTitleTextSize(14).build()
         * gives getTitleTextSize() 14, getAdSenseId() "x" and 0 for every size that was not set.
         */
        public BannerSettings build(){
            return new BannerSettings(this);
        }
        /**
         * Each setter stores its value without a range or null check and returns this, so calls
         * can be chained.
         */
        public BannerSettingsBuilder setExpressViewAcceptedHeight(int expressViewAcceptedHeight){
            this.expressViewAcceptedHeight = expressViewAcceptedHeight;
            return this;
        }

        public BannerSettingsBuilder setExpressViewAcceptedWidth(int expressViewAcceptedWidth){
            this.expressViewAcceptedWidth = expressViewAcceptedWidth;
            return this;
        }

        public BannerSettingsBuilder setAdSenseId(String adSenseId){
            this.adSenseId = adSenseId;
            return this;
        }

        public BannerSettingsBuilder setSubTitleTextSize(int subTitleTextSize){
            this.subTitleTextSize = subTitleTextSize;
            return this;
        }

        public BannerSettingsBuilder setSubTitleTextColor(String subTitleTextColor){
            this.subTitleTextColor = subTitleTextColor;
            return this;
        }

        public BannerSettingsBuilder setTitleTextColor(String titleTextColor){
            this.titleTextColor = titleTextColor;
            return this;
        }

        public BannerSettingsBuilder setTitleTextSize(int titleTextSize){
            this.titleTextSize = titleTextSize;
            return this;
        }

        public BannerSettingsBuilder setTitleTextStyle(int titleTextStyle){
            this.titleTextStyle = titleTextStyle;
            return this;
        }
    }
}
