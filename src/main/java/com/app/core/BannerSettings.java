package com.app.core;

import com.zalbevan.protocol.sdk.setting.IBannerSetting;

/**
 * Immutable snapshot of banner ad settings, created only through BannerSettingsBuilder. A field
 * never set on the builder keeps Java's default, so strings come back null and sizes, style and
 * dimensions come back 0.
 */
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
     * Copies every builder field once, at build time, so later setter calls on the same builder do
     * not change an instance already built.
     */
    private BannerSettings(BannerSettingsBuilder builder) {
        adSenseId = BannerSettingsBuilder.getAdSenseId3(builder);
        expressViewAcceptedWidth = BannerSettingsBuilder.getExpressViewAcceptedWidth2(builder);
        expressViewAcceptedHeight = BannerSettingsBuilder.getExpressViewAcceptedHeight2(builder);
        titleTextColor = BannerSettingsBuilder.getTitleTextColor2(builder);
        subTitleTextColor = BannerSettingsBuilder.getSubTitleTextColor2(builder);
        titleTextSize = BannerSettingsBuilder.getTitleTextSize2(builder);
        titleTextStyle = BannerSettingsBuilder.getTitleTextStyle2(builder);
        subTitleTextSize = BannerSettingsBuilder.getSubTitleTextSize2(builder);
    }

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
         * These static accessors let the enclosing class read the builder's private fields; the
         * constructor is their only caller here.
         */
        public static String getAdSenseId3(BannerSettingsBuilder builder) {
            return builder.adSenseId;
        }

        public static int getExpressViewAcceptedWidth2(BannerSettingsBuilder builder) {
            return builder.expressViewAcceptedWidth;
        }

        public static int getExpressViewAcceptedHeight2(BannerSettingsBuilder builder) {
            return builder.expressViewAcceptedHeight;
        }

        public static String getTitleTextColor2(BannerSettingsBuilder builder) {
            return builder.titleTextColor;
        }

        public static int getTitleTextSize2(BannerSettingsBuilder builder) {
            return builder.titleTextSize;
        }

        public static String getSubTitleTextColor2(BannerSettingsBuilder builder) {
            return builder.subTitleTextColor;
        }

        public static int getTitleTextStyle2(BannerSettingsBuilder builder) {
            return builder.titleTextStyle;
        }

        public static int getSubTitleTextSize2(BannerSettingsBuilder builder) {
            return builder.subTitleTextSize;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several settings objects that differ only in what was changed between calls.
         */
        public BannerSettings build(){
            return new BannerSettings(this);
        }
        /**
         * Setters store values as given, with no range or null check, and return this for
         * chaining. A value set twice keeps the last one.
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
