package com.zalbevan.common.base.splash;

import com.zalbevan.common.base.BaseLoadRequest;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSplash;

/**
 * 开屏请求
 */
public abstract class BaseSplashRequest extends BaseLoadRequest<ICloudSplash, ICloudLoadManager.CloudSplashLoadListener> {
}
