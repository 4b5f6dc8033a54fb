package com.zalbevan.huawei;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkManager;

/**
 * 华为SDK管理类。当前版本没有接入华为的广告类型，所有请求都按不支持返回。
 */
public class HWSdkManager implements ISdkManager {

    private static volatile HWSdkManager sInstance;
    private final ICloudLoadManager mAdManager = new BaseLoadManager() {
    };

    private HWSdkManager() {
    }

    public static HWSdkManager getInstance(ICloudSdkParam cloudSdkParam) {
        if (sInstance == null) {
            synchronized (HWSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new HWSdkManager();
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
