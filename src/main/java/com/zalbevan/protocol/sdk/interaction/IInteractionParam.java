package com.zalbevan.protocol.sdk.interaction;

import android.view.ViewGroup;

/**
 * 互动式广告请求参数
 */
public interface IInteractionParam {
    String getAdSenseId();

    ViewGroup getContainer();

    int getWidth();

    int getHeight();

    long getTimeout();
}
