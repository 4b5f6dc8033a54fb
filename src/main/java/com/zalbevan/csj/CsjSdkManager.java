package com.zalbevan.csj;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkManager;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲SDK管理类
 */
public class CsjSdkManager implements ISdkManager {
    private static final String TAG = "CSJ_SDK";
    /**
     * 穿山甲的落地页，只加入能加载到的类
     */
    private static final String[] LANDING_ACTIVITIES = {
            "com.bykv.vk.openvk.activity.TTLandingPageActivity",
            "com.bykv.vk.openvk.activity.TTVideoLandingPageActivity",
            "com.bykv.vk.openvk.activity.TTRewardVideoActivity",
            "com.bykv.vk.openvk.activity.TTFullScreenVideoActivity"
    };

    private static volatile CsjSdkManager sInstance;
    private final ICloudSdkParam cloudSdkParam;
    private CsjLoadManager mAdManager;

    private CsjSdkManager(ICloudSdkParam cloudSdkParam) {
        this.cloudSdkParam = cloudSdkParam;
    }

    /**
     * Only the first call's cloudSdkParam is kept.
     */
    public static CsjSdkManager getInstance(ICloudSdkParam cloudSdkParam) {
        if (sInstance == null) {
            synchronized (CsjSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new CsjSdkManager(cloudSdkParam);
                }
            }
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public static List<Class<? extends Activity>> getSdkLandingActivityClassList() {
        List<Class<? extends Activity>> list = new ArrayList<>();
        for (String name : LANDING_ACTIVITIES) {
            try {
                list.add((Class<? extends Activity>) Class.forName(name));
            } catch (Throwable ignored) {
            }
        }
        return list;
    }

    @Override
    public ICloudLoadManager getLoadManager() {
        // Init is retried until it succeeds; null until then.
        if (mAdManager == null) {
            init(cloudSdkParam);
        }
        return mAdManager;
    }

    @Override
    public synchronized void init(ICloudSdkParam cloudSdkParam) {
        if (mAdManager != null) {
            return;
        }
        if (cloudSdkParam == null || cloudSdkParam.getContext() == null
                || TextUtils.isEmpty(cloudSdkParam.getAppId())) {
            LogUtil.e(TAG, "穿山甲初始化失败，因为必传参数为空");
            return;
        }
        Context context = cloudSdkParam.getContext();
        try {
            TTVfSdk.init(context, new TTVfConfig.Builder()
                    .appId(cloudSdkParam.getAppId())
                    .appName(cloudSdkParam.getAppName())
                    .debug(LogUtil.isDebug())
                    .build());
            mAdManager = new CsjLoadManager(TTVfSdk.getVfManager().createVfNative(context));
        } catch (Throwable e) {
            LogUtil.e(TAG, "穿山甲初始化失败");
            e.printStackTrace();
        }
    }
}
