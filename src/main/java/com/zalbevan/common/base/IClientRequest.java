package com.zalbevan.common.base;

import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;

/**
 * 一次广告请求
 */
public interface IClientRequest<T, L extends ICloudLoadManager.CloudLoadListener<T>> {
    void load(ICloudLoadParam param, L listener);
}
