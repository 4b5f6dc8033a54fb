package com.zalbevan.protocol.sdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 开屏请求参数
 */
public interface ISplashRequestParam {
    Activity getActivity();

    ViewGroup getContainer();

    View getSkipView();

    /**
     * 广告能显示的最大停留时长
     */
    int getMaxShowTime();

    int getWidth();

    int getHeight();

    int getSplashOption();
}
