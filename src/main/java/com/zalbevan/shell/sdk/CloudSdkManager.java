/*
 * Serves as the static front of the ad aggregation layer. Three getters build Activity lists on
 * first call and return the cached instance from then on: a white list of names, a landing-page
 * list of names, and a live black list of Class objects. Every caller therefore shares, and can
 * change, the same collection. Each list combines the shell's own holder activities, a fixed set
 * of third-party ad SDK activity names, and whatever LoadManagerFactory reports on first use. The
 * load and fragment-lifecycle methods forward each request to the LoadManagerProxy singleton,
 * container creation goes to SdkUtil, and intent interception goes to BizPluginBridge.
 */
package com.zalbevan.shell.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalbevan.common.util.SdkUtil;
import com.zalbevan.protocol.sdk.banner.BannerAdListener;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interaction.InteractionLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.shell.BizPluginBridge;
import com.zalbevan.shell.LoadManagerFactory;
import com.zalbevan.shell.LoadManagerProxy;
import com.zalbevan.shell.activity.CloudDeepLinkActivity;
import com.zalbevan.shell.activity.holder.CloudChargeNativeExpressSingleInstanceAffinityActivity;
import com.zalbevan.shell.activity.holder.CloudChargeRewardVideoSingleInstanceAffinityActivity;
import com.zalbevan.shell.activity.holder.CloudChargeSplashSingleInstanceAffinityActivity;
import com.zalbevan.shell.activity.holder.CloudLPActivity;
import com.zalbevan.shell.activity.holder.CloudLockScreenDetailActivity;
import com.zalbevan.shell.activity.holder.CloudLockScreenHomeActivity;
import com.zalbevan.shell.activity.holder.CloudRewardVideoPlayActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentFragmentActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleInstanceActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleTaskActivity;
import com.zalbevan.shell.activity.holder.CloudTranslucentSingleTaskAffinityActivity;
import com.zalbevan.shell.sdk.draw.DrawLoadListener;
import com.zalbevan.shell.sdk.draw.DrawRequestParam;
import com.zalbevan.shell.sdk.flow.NativeLoadListener;
import com.zalbevan.shell.sdk.flow.NativePageRequestParam;
import com.zalbevan.shell.sdk.flow.NativeRequestParam;
import com.zalbevan.shell.sdk.fullscreen.FullScreenRequestParam;
import com.zalbevan.shell.sdk.interaction.InteractionRequestParam;
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam;
import com.zalbevan.shell.sdk.push.PushRequestParam;
import com.zalbevan.shell.sdk.rewardvideo.RewardVideoRequestParam;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;
import com.app.core.BannerSettings;
import com.app.core.Logger;
import com.app.core.NativeExpressConfigBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 聚合相关的 SDK 管理类
 */
public final class CloudSdkManager {
    /**
     * Each cached collection starts as null, is filled by its getter on the first call, and is
     * kept for the life of the class.
     */
    private static List<String> sWhiteList;
    private static List<String> sLandingList;
    private static Set<Class<? extends Activity>> sLiveBlackList;

    /**
     * 获取白名单
     */
    public static List<String> getWhiteActivityList() {
        // The list is built only once, and the initial capacity of 4 matches the four holder
        // activities added below. The caller receives the cached list itself, so adding or
        // removing entries changes it for all later callers.
        if (sWhiteList == null) {
            sWhiteList = new ArrayList<>(4);
            sWhiteList.add(CloudChargeSplashSingleInstanceAffinityActivity.class.getName());
            sWhiteList.add(CloudChargeRewardVideoSingleInstanceAffinityActivity.class.getName());
            sWhiteList.add(CloudChargeNativeExpressSingleInstanceAffinityActivity.class.getName());
            sWhiteList.add(CloudLockScreenHomeActivity.class.getName());
        }
        return sWhiteList;
    }


    /**
     * 广告落地页 Activity 列表
     * 跳转落地页：CloudLPActivity
     * 视频播放页：CloudRewardVideoPlayActivity
     */
    public static List<String> getADLandingActivityList() {
        if (sLandingList == null) {
            sLandingList = new ArrayList<>();
            sLandingList.add(CloudTranslucentFragmentActivity.class.getName());
            sLandingList.add(CloudLPActivity.class.getName());
            sLandingList.add(CloudRewardVideoPlayActivity.class.getName());
            // Third-party entries are stored as plain strings without checking that the classes
            // exist, so they can match by name even when that SDK is not bundled.
            sLandingList.add("com.baidu.mobads.sdk.api.AppActivity");//百度
            sLandingList.add("com.qq.e.ads.ADActivity");//优量汇
            sLandingList.add("com.qq.e.ads.PortraitADActivity");
            sLandingList.add("com.qq.e.ads.LandscapeADActivity");
            sLandingList.add("com.qq.e.ads.RewardvideoPortraitADActivity");
            sLandingList.add("com.qq.e.ads.RewardvideoLandscapeADActivity");
            sLandingList.add("com.qq.e.ads.DialogActivity");
            sLandingList.add("com.kwad.sdk.api.proxy.app.AdWebViewActivity");//快手
            sLandingList.add("com.kwad.sdk.api.proxy.app.KsRewardVideoActivity");
            sLandingList.add("com.kwad.sdk.api.proxy.app.KSRewardLandScapeVideoActivity");
            sLandingList.add("com.kwad.sdk.api.proxy.app.FeedDownloadActivity");
            sLandingList.add("com.wind.sdk.base.common.AdActivity");
            // The SDK-reported classes are read only while this list is first built, so classes
            // that LoadManagerFactory would report later are not picked up. Null entries are
            // skipped because calling getName() on them would throw.
            for (Class<? extends Activity> clazz : LoadManagerFactory.getSdkLandingActivityClassList()) {
                if (clazz != null) {
                    sLandingList.add(clazz.getName());
                }
            }
        }
        return sLandingList;
    }

    public static Set<Class<? extends Activity>> getLiveBlackActivityList(){
        // Unlike the landing list, this set holds Class objects. Third-party names must therefore
        // be resolved through addThirdSdkActivity, and names whose classes cannot be loaded are
        // left out. As a HashSet it stores each class only once; for example, a class that
        // LoadManagerFactory also returns is kept a single time.
        if (sLiveBlackList == null){
            sLiveBlackList = new HashSet<>();

            sLiveBlackList.add(CloudDeepLinkActivity.class); // 深度链接中转界面
            sLiveBlackList.add(CloudTranslucentFragmentActivity.class);
            sLiveBlackList.add(CloudTranslucentSingleInstanceActivity.class);
            sLiveBlackList.add(CloudTranslucentSingleTaskActivity.class);
            sLiveBlackList.add(CloudTranslucentSingleTaskAffinityActivity.class);
            sLiveBlackList.add(CloudLPActivity.class); //落地页
            sLiveBlackList.add(CloudRewardVideoPlayActivity.class); //视频落地页

            sLiveBlackList.add(CloudChargeSplashSingleInstanceAffinityActivity.class); //开屏落地页
            sLiveBlackList.add(CloudChargeRewardVideoSingleInstanceAffinityActivity.class); //激励视频落地页
            sLiveBlackList.add(CloudChargeNativeExpressSingleInstanceAffinityActivity.class);

            sLiveBlackList.add(CloudLockScreenHomeActivity.class);
            sLiveBlackList.add(CloudLockScreenDetailActivity.class);

            // The same third-party names as the landing list, except that here each one is
            // included only if its class loads in this process.
            addThirdSdkActivity(sLiveBlackList,"com.baidu.mobads.sdk.api.AppActivity");//百度
            addThirdSdkActivity(sLiveBlackList,"com.qq.e.ads.ADActivity");//优量汇
            addThirdSdkActivity(sLiveBlackList,"com.qq.e.ads.PortraitADActivity");
            addThirdSdkActivity(sLiveBlackList,"com.qq.e.ads.LandscapeADActivity");
            addThirdSdkActivity(sLiveBlackList,"com.qq.e.ads.RewardvideoPortraitADActivity");
            addThirdSdkActivity(sLiveBlackList,"com.qq.e.ads.RewardvideoLandscapeADActivity");
            addThirdSdkActivity(sLiveBlackList,"com.qq.e.ads.DialogActivity");
            addThirdSdkActivity(sLiveBlackList,"com.kwad.sdk.api.proxy.app.AdWebViewActivity");//快手
            addThirdSdkActivity(sLiveBlackList,"com.kwad.sdk.api.proxy.app.KsRewardVideoActivity");
            addThirdSdkActivity(sLiveBlackList,"com.kwad.sdk.api.proxy.app.KSRewardLandScapeVideoActivity");
            addThirdSdkActivity(sLiveBlackList,"com.kwad.sdk.api.proxy.app.FeedDownloadActivity");
            addThirdSdkActivity(sLiveBlackList,"com.wind.sdk.base.common.AdActivity");

            // The SDK-reported classes are added after the fixed entries, and any that are already
            // present are not duplicated.
            sLiveBlackList.addAll(LoadManagerFactory.getSdkLandingActivityClassList());
        }
        return sLiveBlackList;
    }

    /**
     * Resolves a class name and adds the Class to the set; a null set or an empty name does
     * nothing. Class.forName both loads and initialises the class. Any Throwable, such as
     * ClassNotFoundException when an SDK is not bundled, is caught and its stack trace printed, so
     * one missing SDK does not stop the rest of the set from being built.
     */
    private static void addThirdSdkActivity(Set<Class<? extends Activity>> list,String activityClzName){
        if (list != null && !TextUtils.isEmpty(activityClzName)){
            try {
                Class<? extends Activity> aClass = (Class<? extends Activity>) Class.forName(activityClzName);
                list.add(aClass);
                // Reached only after a successful add, so the debug log shows which third-party
                // activities were found.
                Logger.debug("addThirdSdkActivity:"+activityClzName);
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
    }

    /**
     * The load methods return nothing themselves; each passes its request and listener unchanged
     * to the LoadManagerProxy singleton, and the listener is the caller's only handle on the
     * outcome.
     */
    public static void loadSplash(SplashRequestParam request, final SplashLoadListener listener) {
        LoadManagerProxy.getInstance().loadSplash(request, listener);
    }

    public static void loadRewardVideo(RewardVideoRequestParam reward, final RewardVideoLoadListener listener) {
        LoadManagerProxy.getInstance().loadRewardVideo(reward, listener);
    }

    public static void loadFullScreenVideo(FullScreenRequestParam fullScreen, final FullScreenVideoLoadListener listener) {
        LoadManagerProxy.getInstance().loadFullScreenVideo(fullScreen, listener);
    }

    public static void loadNativePage(NativePageRequestParam native2, final NativePageLoadListener listener) {
        LoadManagerProxy.getInstance().loadNativePage(native2, listener);
    }

    public static void loadNative(NativeRequestParam native2, final NativeLoadListener listener) {
        LoadManagerProxy.getInstance().loadNative(native2, listener);
    }


    public static void loadInteraction(InteractionRequestParam builder, final InteractionLoadListener listener) {
        LoadManagerProxy.getInstance().loadInteraction(builder, listener);
    }

    public static void loadDraw(DrawRequestParam draw, final DrawLoadListener listener) {
        LoadManagerProxy.getInstance().loadDraw(draw, listener);
    }

    public static void loadInterstitial(InterstitialRequestParam builder, final InterstitialLoadListener listener) {
        LoadManagerProxy.getInstance().loadInterstitial(builder, listener);
    }

    /**
     * The express and banner loaders take an Activity together with a settings object, instead of
     * the request-param objects used by the loaders above.
     */
    public static void loadNativeExpress(Activity activity, NativeExpressConfigBuilder nativeExpress, NativeExpressListener listener) {
        LoadManagerProxy.getInstance().loadNativeExpress(activity,nativeExpress,listener);
    }

    public static void loadBannerExpress(Activity activity, BannerSettings configSettings, BannerAdListener listener) {
        LoadManagerProxy.getInstance().loadBannerExpress(activity, configSettings, listener);
    }

    /**
     * The two push loaders take no listener: loadInApp requires an Activity, while
     * loadNotification accepts any Context.
     */
    public static void loadInApp(Activity activity, PushRequestParam param) {
        LoadManagerProxy.getInstance().loadInApp(activity, param);
    }

    public static void loadNotification(Context context, PushRequestParam param) {
        LoadManagerProxy.getInstance().loadNotification(context, param);
    }


    /**
     * 创建 Gdt 广告容器
     *
     * @param context 上下文
     * @return Gdt 广告容器
     */
    public static ViewGroup createGdtContainer(Context context) {
        return SdkUtil.createGdtContainer(context);
    }

    /**
     * Fragments are identified by their class name as a String, together with a Context, rather
     * than by instance.
     */
    public static void onFragmentResume(Context context, String fragmentClass) {
        LoadManagerProxy.getInstance().onFragmentResume(context, fragmentClass);
    }

    public static void onFragmentPause(Context context, String fragmentClass) {
        LoadManagerProxy.getInstance().onFragmentPause(context, fragmentClass);
    }

    /**
     * The Intent goes to the BizPluginBridge singleton rather than LoadManagerProxy, and it is the
     * only call in this class to take that route.
     */
    public static void interceptStartActivity(Intent intent) {
        BizPluginBridge.getInstance().interceptStartActivity(intent);
    }

}
