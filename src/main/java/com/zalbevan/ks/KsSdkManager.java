/*
 * Initializes the Kuaishou ad SDK once per process and publishes its load manager and the init
 * outcome. The first call to getInstance builds the singleton, whose constructor starts init on a
 * background thread, and every call registers any init listener found in the parameters. Listeners
 * added before init completes are queued and told once by callbackSuccess or callbackFailed.
 * Listeners added afterwards are handled at once in setInitListener. getLoadManager returns the
 * wrapper only after a successful init.
 */
package com.zalbevan.ks;

import android.text.TextUtils;

import com.zalbevan.common.util.LogUtil;
import com.zalbevan.common.util.ShellDebugMode;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSdkParam;
import com.zalbevan.protocol.core.ISdkInitListener;
import com.zalbevan.protocol.core.ISdkManager;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class KsSdkManager implements ISdkManager {
    private static final String TAG = "KsSdkManager";

    private static volatile KsSdkManager sInstance;
    private KsLoadManager mAdManager;
    private List<ISdkInitListener> mInitListenerList;
    /**
     * Written by the init thread and read from caller threads, which is why these flags are
     * atomic.
     */
    private AtomicBoolean mInitSuccess = new AtomicBoolean(false);
    private AtomicBoolean mInitFinish = new AtomicBoolean(false);


    /**
     * Static so the KsLoadManager constructor can read it. The init thread writes it just before
     * that constructor runs.
     */
    private static com.kwad.sdk.api.KsLoadManager sKsLoadManager;

    public static KsSdkManager getInstance(ICloudSdkParam initParam) {
        if (sInstance == null) {
            synchronized (KsSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new KsSdkManager(initParam);
                }
            }
        }
        // Runs on every call, not only the first, so each caller can attach its own listener
        // stored under key_sdk_init_listener. Values of other types are ignored.
        HashMap<String, Object> params = initParam.getParams();
        if(params != null) {
            Object simpleListener = params.get("key_sdk_init_listener");
            if (simpleListener instanceof ISdkInitListener) {
                sInstance.setInitListener((ISdkInitListener) simpleListener);
            }
            LogUtil.d(TAG, "getInstance initListener:" + simpleListener);
        }
        return sInstance;
    }


    private KsSdkManager(ICloudSdkParam initParam) {
        init(initParam);
    }

    public static com.kwad.sdk.api.KsLoadManager getKsLoadManager(){
        return sKsLoadManager;
    }

    @Override
    public void init(ICloudSdkParam initParam) {
        if ((initParam == null || initParam.getContext() == null)//初始化参数为空，不予初始化
                || (TextUtils.isEmpty(initParam.getAppId()) || TextUtils.isEmpty(initParam.getAppName()))) {//appId、appName为空
            // Returning here leaves both flags false. getLoadManager then keeps returning null,
            // and later listeners are only queued.
            return;
        }

        new Thread(() -> {
            try {
                boolean success = KsAdSDK.init(initParam.getContext(), new SdkConfig.Builder()
                        .appId(initParam.getAppId())
                        .appName(initParam.getAppName())
                        .showNotification(true)
                        .debug(ShellDebugMode.DEBUG)
                        .customController(new KsSdkController(initParam))
                        .build());
                // The SDK load manager must be stored before new KsLoadManager, whose constructor
                // copies it. Both are assigned even when init reports failure.
                sKsLoadManager = KsAdSDK.getLoadManager();
                mAdManager = new KsLoadManager();
                // The flag is set after mAdManager is assigned, so a thread that reads true from
                // the AtomicBoolean also sees the manager.
                mInitSuccess.set(success);
                if(success){
                    callbackSuccess();
                }else{
                    callbackFailed(-10000, "快手SDK初始化失败");
                }
            } catch (Throwable e) {
                e.printStackTrace();
                callbackFailed(-10000, "快手SDK初始化异常");
            }
        }).start();
    }

    @Override
    public ICloudLoadManager getLoadManager() {
        if (mInitSuccess.get()) return mAdManager;
        return null;
    }

    private synchronized void callbackSuccess() {
        mInitFinish.set(true);
        try {
            // Each queued listener is told once and then the list is dropped. A listener that
            // throws ends the loop, which leaves later listeners uncalled and the list uncleared.
            if (mInitListenerList != null && mInitListenerList.size() > 0) {
                for (ISdkInitListener listener : mInitListenerList) {
                    LogUtil.e(TAG, "callbackSuccess " + listener);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
                mInitListenerList.clear();
                mInitListenerList = null;
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private synchronized void callbackFailed(int code, String message) {
        mInitFinish.set(true);
        try {
            if (mInitListenerList != null && mInitListenerList.size() > 0) {
                for (ISdkInitListener listener : mInitListenerList) {
                    LogUtil.e(TAG, "callbackFailed " + listener);
                    if (listener != null) {
                        listener.onFailed(code, message);
                    }
                }
                mInitListenerList.clear();
                mInitListenerList = null;
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public synchronized void setInitListener(ISdkInitListener mInitListener) {
        // Because this method and the callbacks are synchronized, a listener is either queued
        // before they run or sees the finished flag here. After a successful init, a late listener
        // gets no callback. After a failed one, it gets onFailed with -10000.
        if (mInitFinish.get()) {
            if (mInitListenerList != null) {
                mInitListenerList.clear();
                mInitListenerList = null;
            }
            if (!mInitSuccess.get()) {
                if(mInitListener != null)
                    mInitListener.onFailed(-10000, "快手SDK初始化失败");
            }
            return;
        }
        if (mInitListenerList == null) {
            mInitListenerList = new CopyOnWriteArrayList<>();
        }
        mInitListenerList.add(mInitListener);
    }

}
