package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudDraw;

/**
 * draw视频广告
 */
public abstract class BaseDraw implements ICloudDraw {

    @Override
    public String getECPMLevel() {
        return null;
    }
}
