package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudRewardVideo;

/**
 * 激励视频广告
 */
public abstract class BaseRewardVideo implements ICloudRewardVideo {

    @Override
    public boolean supportShowWhenCached() {
        return false;
    }

    @Override
    public String getECPMLevel() {
        return null;
    }

    @Override
    public void destroy() {
    }
}
