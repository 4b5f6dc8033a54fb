package com.zalbevan.sigmob;

import android.text.TextUtils;

import com.zalbevan.common.base.BaseLoadManager;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkManager;
import com.zalbevan.sigmob.core.SigmobSplash;
import com.zalbevan.sigmob.request.SigmobRewardVideoRequest;
import com.wind.windad.WindAdOptions;
import com.wind.windad.WindAds;

/**
 * Sigmob SDK管理类：支持开屏和激励视频，其它广告类型按不支持返回
 */
public class SigMobSdkManager implements ISdkManager {
    private static final String TAG = "SIGMOB_SDK";

    private static volatile SigMobSdkManager sInstance;
    private final ICloudSdkParam cloudSdkParam;
    private boolean mInitSuccess;
    private final ICloudLoadManager mAdManager = new BaseLoadManager() {
        @Override
        public void loadSplash(ICloudLoadParam param, CloudSplashLoadListener listener) {
            new SigmobSplash(param).load(param, listener);
        }

        @Override
        public void loadRewardVideo(ICloudLoadParam param, CloudRewardVideoListener listener) {
            new SigmobRewardVideoRequest().load(param, listener);
        }
    };

    private SigMobSdkManager(ICloudSdkParam cloudSdkParam) {
        this.cloudSdkParam = cloudSdkParam;
    }

    /**
     * Only the first call's cloudSdkParam is kept.
     */
    public static SigMobSdkManager getInstance(ICloudSdkParam cloudSdkParam) {
        if (sInstance == null) {
            synchronized (SigMobSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new SigMobSdkManager(cloudSdkParam);
                }
            }
        }
        return sInstance;
    }

    @Override
    public ICloudLoadManager getLoadManager() {
        // Init is retried until it succeeds; null until then.
        if (!mInitSuccess) {
            init(cloudSdkParam);
        }
        return mInitSuccess ? mAdManager : null;
    }

    @Override
    public synchronized void init(ICloudSdkParam cloudSdkParam) {
        if (mInitSuccess) {
            return;
        }
        if (cloudSdkParam == null || cloudSdkParam.getContext() == null
                || TextUtils.isEmpty(cloudSdkParam.getAppId())) {
            LogUtil.e(TAG, "Sigmob初始化失败，因为必传参数为空");
            return;
        }
        try {
            mInitSuccess = WindAds.sharedAds().startWithOptions(cloudSdkParam.getContext(),
                    new WindAdOptions(cloudSdkParam.getAppId(), cloudSdkParam.getAppKey()));
        } catch (Throwable e) {
            LogUtil.e(TAG, "Sigmob初始化失败");
            e.printStackTrace();
        }
    }
}
