/*
 * Loads a splash ad once the plugin's load manager exists. If the manager is absent, start() waits
 * for either the SDK init callback or a 3-second timeout, whichever comes first. Both paths end in
 * loadSplash, which loads the ad or reports an error and cancels the pending timeout.
 */
package com.zalbevan.shell.sdk.splash;

import android.os.Handler;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.ILoadManager;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.LoadManagerProxy;
import com.zalbevan.shell.sdk.CloudSdk;
import com.app.core.Logger;

public class SplashLoadTask implements Runnable {

    private final ISplashRequestParam requestParam;
    private final SplashLoadListener listener;
    private Handler handler;
    /**
     * Default reason, kept when init succeeds but no load manager is available; onFailed and run
     * overwrite it before loadSplash runs.
     */
    private String errorMessage = "失败原因：SDK初始化失败";

    public SplashLoadTask(ISplashRequestParam requestParam, SplashLoadListener listener) {
        this.requestParam = requestParam;
        this.listener = listener;
    }

    // region 辅助方法

    /**
     * SDK初始化完成调用开屏广告加载
     *
     * @param task 当前启动任务
     */
    private static void onSdkReady(SplashLoadTask task) {
        task.loadSplash();
    }

    /**
     * 上报错误信息
     */
    private void reportError() {
        Logger.warnTagged("开屏广告请求失败，失败原因：", errorMessage);
        if (listener != null) {
            // Failures reach the listener with code -20000 and whichever errorMessage the
            // triggering path left.
            listener.onError(CloudError.obtain(-20000, errorMessage));
        }
    }
    // endregion

    /**
     * 加载开屏广告
     */
    private void loadSplash() {
        // Shared by the callback and timeout paths; the registered init callback is replaced with
        // null before loading.
        LoadManagerProxy.getInstance().setInitCallBack(null);
        ILoadManager loadManager = LoadManagerProxy.getInstance().getLoadManager();
        if (loadManager != null) {
            loadManager.loadSplash(requestParam, listener);
        } else {
            reportError();
        }
        if (handler != null) {
            // Cancels the 3-second timeout when the init callback got here first; on the timeout
            // path nothing is left pending.
            handler.removeCallbacks(this);
        }
    }

    /**
     * 等待SDK初始化完成,
     * 然后调用开屏广告加载
     */
    public void start() {
        ILoadManager loadManager = LoadManagerProxy.getInstance().getLoadManager();
        if (loadManager != null) {
            loadManager.loadSplash(requestParam, listener);
        } else {
            // new Handler() binds to the calling thread's Looper, so start() must run on a thread
            // that has one, and run() later executes on that same thread.
            handler = new Handler();
            handler.postDelayed(this, 3000);
            LoadManagerProxy.getInstance().setInitCallBack(new CloudSdk.InitializeCallBack() {
                @Override
                public void onFailed(String failedMessage) {
                    errorMessage = "插件加载失败，失败原因：" + failedMessage;
                    onSdkReady(SplashLoadTask.this);
                }

                @Override
                public void onSuccess() {
                    onSdkReady(SplashLoadTask.this);
                }
            });
        }
    }

    /**
     * 实现Runnable接口需要重写的方法，如果3S内插件未加载完成则按超时处理并尝试加载开屏广告
     */
    @Override
    public void run() {
        errorMessage = "插件加载超时，请求开屏开始时间距离插件加载完成超过3S";
        loadSplash();
    }
}
