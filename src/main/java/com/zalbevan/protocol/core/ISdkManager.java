package com.zalbevan.protocol.core;

/**
 * 三方sdk管理
 */
public interface ISdkManager {
    void init(ICloudSdkParam cloudSdkParam);

    /**
     * 初始化未成功时返回null
     */
    ICloudLoadManager getLoadManager();
}
