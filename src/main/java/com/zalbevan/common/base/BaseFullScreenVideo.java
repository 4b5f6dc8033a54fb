package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudFullScreenVideo;

/**
 * 全屏视频广告
 */
public abstract class BaseFullScreenVideo implements ICloudFullScreenVideo {

    @Override
    public String getECPMLevel() {
        return null;
    }
}
