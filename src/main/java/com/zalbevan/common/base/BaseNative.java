package com.zalbevan.common.base;

import android.content.Context;
import android.view.View;

import com.zalbevan.protocol.core.ICloudNative;

import java.util.Map;

/**
 * Defaults for native ads; a network overrides what its ad offers. isAvailable counts from the
 * moment the ad object was created.
 */
public abstract class BaseNative implements ICloudNative {

    private final long createTime = System.currentTimeMillis();
    protected int mAutoPlayPolicy;

    public void setAutoPlayPolicy(int autoPlayPolicy) {
        this.mAutoPlayPolicy = autoPlayPolicy;
    }

    @Override
    public Map<String, View> bindAdView(View nativeAdView, Map<String, View> clickViews, Context context) {
        return clickViews;
    }

    @Override
    public String getDeveloperName() {
        return null;
    }

    @Override
    public String getPrivacyUrl() {
        return null;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    @Override
    public boolean isDial() {
        return false;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public int getClientAdLogoResId() {
        return 0;
    }

    @Override
    public String getAdLogo() {
        return null;
    }

    /**
     * A timeOut of 0 or less means the ad does not expire.
     */
    @Override
    public boolean isAvailable(Context context, long timeOut) {
        return timeOut <= 0 || System.currentTimeMillis() - createTime < timeOut;
    }

    @Override
    public void resume() {
    }
}
