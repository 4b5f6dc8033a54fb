package com.zalbevan.gdt;

import android.text.TextUtils;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudLoadParam;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkManager;
import com.qq.e.comm.managers.GDTAdSdk;

import org.json.JSONObject;

/**
 * 广点通SDK管理类
 */
public class GdtSdkManager implements ISdkManager {
    private static final String TAG = "GDT_SDK";

    private static volatile GdtSdkManager sInstance;
    private final GdtLoadManager mAdManager;
    private final ICloudSdkParam cloudSdkParam;
    private boolean mInitSuccess;

    private GdtSdkManager(ICloudSdkParam cloudSdkParam) {
        mAdManager = new GdtLoadManager();
        this.cloudSdkParam = cloudSdkParam;
    }

    /**
     * Only the first call's cloudSdkParam is kept.
     */
    public static GdtSdkManager getInstance(ICloudSdkParam cloudSdkParam) {
        if (sInstance == null) {
            synchronized (GdtSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new GdtSdkManager(cloudSdkParam);
                }
            }
        }
        return sInstance;
    }

    /**
     * 竞价请求的token，在扩展参数的"token"中，没有时返回null
     */
    public static String getToken(ICloudLoadParam param) {
        if (param != null && !TextUtils.isEmpty(param.getExpandParam())) {
            try {
                return new JSONObject(param.getExpandParam()).optString("token", null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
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
            LogUtil.e(TAG, "GDT初始化失败，因为必传参数为空");
            return;
        }
        try {
            GDTAdSdk.init(cloudSdkParam.getContext(), cloudSdkParam.getAppId());
            mInitSuccess = true;
        } catch (Throwable e) {
            LogUtil.e(TAG, "GDT初始化失败");
            e.printStackTrace();
        }
    }
}
