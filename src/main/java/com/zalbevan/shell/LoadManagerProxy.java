/*
 * Routes the host's ad-loading calls to an ILoadManager bridge obtained from the plugin client,
 * and handles them locally when no bridge has been bound. The bridge sits in a static field that
 * getInstance tries to fill on every call until it succeeds, while the instance methods only read
 * it. Load methods that take a listener, except loadSplash, report an error through that listener
 * when the bridge is missing. Calls without a listener are dropped silently, and splash loading
 * bypasses the bridge entirely. The class also relays SDK initialisation results to a callback
 * stored with setInitCallBack.
 */
package com.zalbevan.shell;

import android.app.Activity;
import android.content.Context;

import com.app.core.Logger;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.ILoadManager;
import com.zalbevan.protocol.sdk.banner.BannerAdListener;
import com.zalbevan.protocol.sdk.draw.IDrawParam;
import com.zalbevan.protocol.sdk.flow.INativePageParam;
import com.zalbevan.protocol.sdk.flow.INativeParam;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.IFullScreenParam;
import com.zalbevan.protocol.sdk.interaction.IInteractionParam;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.IInterstitialParam;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.push.IPushParam;
import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.setting.IBannerSetting;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.splash.SplashLoadTask;
import com.galdetix.host.library.PluginClient;

import java.util.List;

public class LoadManagerProxy implements ILoadManager, CloudSdk.InitializeCallBack {

    /**
     * Shared by every caller and null until a plugin client can supply the bridge; once set,
     * nothing here replaces or clears it.
     */
    private static ILoadManager loader = null;
    /**
     * Created eagerly, and the private constructor keeps it the only instance.
     */
    private static final LoadManagerProxy instance = new LoadManagerProxy();

    /**
     * Receiver for the relayed onSuccess and onFailed results; while it is null those results are
     * discarded.
     */
    private CloudSdk.InitializeCallBack initCallBack;

    /**
     * Binds at most once: after loader is non-null, later calls return immediately. If
     * PluginLoginHelper has no client yet, nothing is stored and the next getInstance call tries
     * again.
     */
    private static void bindPluginBridge() {
        if (loader == null) {
            PluginClient pluginClient = PluginLoginHelper.getPluginClient();
            if (pluginClient != null) {
                loader = pluginClient.obtainPluginBridge(ILoadManager.KEY, ILoadManager.class);
            }
        }
    }

    /**
     * Binding happens only here, so code that keeps a reference from an earlier call will not see
     * a bridge that became available later until it calls getInstance again.
     */
    public static LoadManagerProxy getInstance() {
        bindPluginBridge();
        return instance;
    }

    private LoadManagerProxy() {

    }

    public void setInitCallBack(CloudSdk.InitializeCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }

    /**
     * Returns null while no bridge is bound, so callers must check the result.
     */
    public ILoadManager getLoadManager() {
        return loader;
    }

    /**
     * The proxy is itself an InitializeCallBack, so it can be handed wherever an initialisation
     * callback is expected and pass the result on to whatever setInitCallBack stored last.
     */
    @Override
    public void onSuccess() {
        if (initCallBack != null) {
            initCallBack.onSuccess();
        }
    }

    @Override
    public void onFailed(String msg) {
        if (initCallBack != null) {
            initCallBack.onFailed(msg);
        }
    }

    @Override
    public void loadBannerExpress(Activity activity, IBannerSetting bannerSetting, BannerAdListener listener) {
        if (loader != null) {
            loader.loadBannerExpress(activity, bannerSetting, listener);
        } else {
            // Without a bridge the request fails locally: a warning is logged and a non-null
            // listener receives error code -20000, so the caller still gets a callback instead of
            // none. Every other listener-taking load below, except splash, follows this same path.
            Logger.warn("Banner广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (null != listener) {
                listener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadDraw(IDrawParam drawParam, ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> listener) {
        if (loader != null) {
            loader.loadDraw(drawParam, listener);
        } else {
            Logger.warn("draw视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (null != listener) {
                listener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadFullScreenVideo(IFullScreenParam fullScreenParam, FullScreenVideoLoadListener listener) {
        if (loader != null) {
            loader.loadFullScreenVideo(fullScreenParam, listener);
        } else {
            Logger.warn("全屏视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (null != listener) {
                listener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadInApp(Activity activity, IPushParam pushParam) {
        // There is no listener to notify, so a missing bridge makes this call a silent no-op. The
        // same holds for loadNotification, the listener registration methods and the fragment
        // lifecycle hooks.
        if (loader != null) {
            loader.loadInApp(activity, pushParam);
        }
    }

    @Override
    public void loadInteraction(IInteractionParam param, InteractionLoadListener listener) {
        if (loader != null) {
            loader.loadInteraction(param, listener);
        } else {
            Logger.warn("互动式广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (null != listener) {
                listener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadInterstitial(IInterstitialParam param, InterstitialLoadListener listener) {
        if (loader != null) {
            loader.loadInterstitial(param, listener);
        } else {
            Logger.warn("插屏广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (null != listener) {
                listener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadNative(INativeParam nativeParam, ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> listener) {
        if (loader != null) {
            loader.loadNative(nativeParam, listener);
        } else {
            Logger.warn("信息流广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (null != listener) {
                listener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadNativeExpress(Activity activity, INativeExpressSetting nativeExpressSetting, NativeExpressListener listener) {
        if (loader != null) {
            loader.loadNativeExpress(activity, nativeExpressSetting, listener);
        } else {
            Logger.warn("信息流模板广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (null != listener) {
                listener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadNativePage(INativePageParam nativePageParam, NativePageLoadListener listener) {
        if (loader != null) {
            loader.loadNativePage(nativePageParam, listener);
        } else {
            Logger.warn("原生信息流广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (null != listener) {
                listener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void loadNotification(Context ctx, IPushParam pushParam) {
        if (loader != null) {
            loader.loadNotification(ctx, pushParam);
        }
    }


    @Override
    public void loadRewardVideo(IRewardVideoRequestParam rewardVideoRequestParam, RewardVideoLoadListener rewardVideoLoadListener) {
        if (loader != null) {
            loader.loadRewardVideo(rewardVideoRequestParam, rewardVideoLoadListener);
        } else {
            Logger.warn("激励视频广告请求失败，失败原因：SDK初始化失败，请检查SDK初始化逻辑");
            if (null != rewardVideoLoadListener) {
                rewardVideoLoadListener.onError(CloudError.obtain(-20000, "失败原因：SDK初始化失败"));
            }
        }
    }

    @Override
    public void registerRewardVideoLoadListener(RewardVideoLoadListener rewardVideoLoadListener) {
        // The listener goes straight to the bridge and is not kept here, so a listener registered
        // before binding is never forwarded once the bridge appears.
        if (loader != null) {
            loader.registerRewardVideoLoadListener(rewardVideoLoadListener);
        }
    }

    @Override
    public void unregisterRewardVideoLoadListener(RewardVideoLoadListener rewardVideoLoadListener) {
        if (loader != null) {
            loader.unregisterRewardVideoLoadListener(rewardVideoLoadListener);
        }
    }

    @Override
    public void registerSplashLoadListener(SplashLoadListener splashLoadListener) {
        if (loader != null) {
            loader.registerSplashLoadListener(splashLoadListener);
        }
    }

    @Override
    public void unregisterSplashLoadListener(SplashLoadListener splashLoadListener) {
        if (loader != null) {
            loader.unregisterSplashLoadListener(splashLoadListener);
        }
    }

    @Override
    public void loadSplash(ISplashRequestParam splashParam, SplashLoadListener splashLoadListener) {
        // Unlike the other loads, this never checks loader. Each call builds a new SplashLoadTask
        // from the parameters and listener and starts it immediately.
        SplashLoadTask task = new SplashLoadTask(splashParam, splashLoadListener);
        task.start();
    }

    @Override
    public void onFragmentResume(Context context, String fragmentName) {
        // Lifecycle notifications are only forwarded, not recorded. If the bridge is bound between
        // a resume and a pause, the bridge sees the pause without the matching resume.
        if (loader != null) {
            loader.onFragmentResume(context, fragmentName);
        }
    }

    @Override
    public void onFragmentPause(Context context, String fragmentName) {
        if (loader != null) {
            loader.onFragmentPause(context, fragmentName);
        }
    }
}
