package com.zalbevan.bd;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkManager;

/**
 * 百度SDK管理类。当前版本没有接入百度的广告类型，所有请求都按不支持返回。
 */
public class BdSdkManager implements ISdkManager {

    private static volatile BdSdkManager sInstance;
    private final ICloudLoadManager mAdManager = new BaseLoadManager() {
    };

    private BdSdkManager() {
    }

    public static BdSdkManager getInstance(ICloudSdkParam cloudSdkParam) {
        if (sInstance == null) {
            synchronized (BdSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new BdSdkManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(ICloudSdkParam cloudSdkParam) {
    }

    @Override
    public ICloudLoadManager getLoadManager() {
        return mAdManager;
    }
}
