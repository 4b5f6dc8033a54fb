package com.zalbevan.protocol.core;

/**
 * 按渠道创建广告加载类
 */
public interface ICloudLoadManagerFactory {
    ICloudLoadManager createAdManager(int cloudCode, ICloudSdkParam cloudSdkParam);
}
