package com.zalbevan.protocol.core;

import android.content.Context;

/**
 * 广告位加载参数
 */
public interface ICloudLoadParam {
    Context getContext();

    String getSlotId();

    /**
     * json格式的扩展参数
     */
    String getExpandParam();

    /**
     * 超时时长，毫秒
     */
    int getTimeout();

    int getRequestCount();

    int getAutoPlayPolicy();

    int getOrientation();
}
