package com.zalbevan.shell.sdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;

/**
 * Immutable once built; unset fields stay null or 0.
 */
public class SplashRequestParam implements ISplashRequestParam {
    private final Activity activity;
    private final ViewGroup container;
    private final View skipView;
    private final int maxShowTime;
    private final int width;
    private final int height;
    private final int splashOption;

    private SplashRequestParam(Builder builder) {
        this.activity = builder.activity;
        this.container = builder.container;
        this.skipView = builder.skipView;
        this.maxShowTime = builder.maxShowTime;
        this.width = builder.width;
        this.height = builder.height;
        this.splashOption = builder.splashOption;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public View getSkipView() {
        return skipView;
    }

    @Override
    public int getMaxShowTime() {
        return maxShowTime;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getSplashOption() {
        return splashOption;
    }

    public static class Builder {
        private Activity activity;
        private ViewGroup container;
        private View skipView;
        private int maxShowTime;
        private int width;
        private int height;
        private int splashOption;

        public SplashRequestParam build() {
            return new SplashRequestParam(this);
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setSkipView(View skipView) {
            this.skipView = skipView;
            return this;
        }

        public Builder setMaxShowTime(int maxShowTime) {
            this.maxShowTime = maxShowTime;
            return this;
        }

        /**
         * 广告宽高，px
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setSplashOption(int splashOption) {
            this.splashOption = splashOption;
            return this;
        }
    }
}
