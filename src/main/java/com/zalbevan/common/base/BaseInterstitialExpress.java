package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudInterstitialExpress;

/**
 * 模版插屏广告
 */
public abstract class BaseInterstitialExpress implements ICloudInterstitialExpress {

    @Override
    public String getECPMLevel() {
        return null;
    }

    @Override
    public void destroy() {
    }
}
