package com.zalbevan.protocol.sdk;

import android.app.Activity;
import android.content.Context;

import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudNative;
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

import java.util.List;

/**
 * 插件侧的广告加载入口
 */
public interface ILoadManager {
    String KEY = "key_load_manager";

    void loadBannerExpress(Activity activity, IBannerSetting bannerSetting, BannerAdListener listener);

    void loadDraw(IDrawParam drawParam, ICloudLoadManager.CloudLoadListener<List<? extends ICloudDraw>> listener);

    void loadFullScreenVideo(IFullScreenParam fullScreenParam, FullScreenVideoLoadListener listener);

    void loadInApp(Activity activity, IPushParam pushParam);

    void loadInteraction(IInteractionParam param, InteractionLoadListener listener);

    void loadInterstitial(IInterstitialParam param, InterstitialLoadListener listener);

    void loadNative(INativeParam nativeParam, ICloudLoadManager.CloudLoadListener<List<? extends ICloudNative>> listener);

    void loadNativeExpress(Activity activity, INativeExpressSetting nativeExpressSetting, NativeExpressListener listener);

    void loadNativePage(INativePageParam nativePageParam, NativePageLoadListener listener);

    void loadNotification(Context ctx, IPushParam pushParam);

    void loadRewardVideo(IRewardVideoRequestParam rewardVideoRequestParam, RewardVideoLoadListener rewardVideoLoadListener);

    void registerRewardVideoLoadListener(RewardVideoLoadListener rewardVideoLoadListener);

    void unregisterRewardVideoLoadListener(RewardVideoLoadListener rewardVideoLoadListener);

    void registerSplashLoadListener(SplashLoadListener splashLoadListener);

    void unregisterSplashLoadListener(SplashLoadListener splashLoadListener);

    void loadSplash(ISplashRequestParam splashParam, SplashLoadListener splashLoadListener);

    void onFragmentResume(Context context, String fragmentName);

    void onFragmentPause(Context context, String fragmentName);
}
