/*
 * Owns the JD SDK entry point as a lazily created singleton. It initializes JadYunSdk with the
 * stored parameters and hands out the load manager only after initialization has succeeded.
 * Initialization needs a non-null parameter object with a context and an app ID, and the context
 * must be an Application.
 */
package com.zalbevan.jd;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkManager;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Description        : 京东SDK管理类 </p><br/>
 */
public class JdSdkManager implements ISdkManager {
    public static final String TAG = "JD_SDK";

    private static volatile JdSdkManager sInstance;
    private final JdLoadManager mAdManager;
    private final AtomicBoolean mInitSuccess;
    private final ICloudSdkParam cloudSdkParam;

    private JdSdkManager(final ICloudSdkParam cloudSdkParam) {
        mAdManager = new JdLoadManager();
        mInitSuccess = new AtomicBoolean(false);
        this.cloudSdkParam = cloudSdkParam;
    }

    /**
     * Uses double-checked locking on the volatile field. Parameters passed after the first call
     * are ignored, because the instance keeps the ones it was created with.
     */
    public static JdSdkManager getInstance(ICloudSdkParam cloudSdkParam) {
        if (sInstance == null) {
            synchronized (JdSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new JdSdkManager(cloudSdkParam);
                }
            }
        }
        return sInstance;
    }

    @Override
    public ICloudLoadManager getLoadManager() {
        // Each call retries init until it succeeds and returns null while it keeps failing, so
        // callers must handle a null manager.
        if (!mInitSuccess.get()) {
            init(cloudSdkParam);
        }
        return mInitSuccess.get() ? mAdManager : null;
    }

    @Override
    public void init(final ICloudSdkParam cloudSdkParam) {
        if (cloudSdkParam == null || cloudSdkParam.getContext() == null
                || TextUtils.isEmpty(cloudSdkParam.getAppId())) {
            LogUtil.e(TAG, "JD初始化失败，因为必传参数为空");
            return;
        }
        Context context = cloudSdkParam.getContext();
        if (context instanceof Application) {
            try {
                // The custom controller reads its flags from the same parameters, so their values
                // are fixed at initialization.
                JadYunSdkConfig jadYunSdkConfig = new JadYunSdkConfig.Builder()
                        .setAppId(cloudSdkParam.getAppId())
                        .setEnableLog(LogUtil.isDebug())
                        .setCustomController(new JdCustomController(cloudSdkParam))
                        .build();
                JadYunSdk.init((Application) context, jadYunSdkConfig);
                // Set only after JadYunSdk.init returns normally; a thrown error leaves the flag
                // false, so the next getLoadManager call retries.
                mInitSuccess.set(true);
            } catch (Throwable e) {
                LogUtil.e(TAG, "JD初始化失败，因为发生一次");
                e.printStackTrace();
            }
        } else {
            LogUtil.e(TAG, "JD初始化失败,因为Context is not Application");
        }
    }
}
