/*
 * Defines the contract each network's load manager fulfils. Every load method takes an
 * ICloudLoadParam and reports through a CloudLoadListener subtype. The subtype's type argument
 * fixes what onLoaded delivers: a single ad object for splash, express interstitial, reward video,
 * full-screen video and push, and a List for the others. Beyond loading, the manager also provides
 * bidding support (buyer id, bidding token), fragment-lifecycle hooks and a blacklist for push
 * messages, an auto-load switch, a dialog entry point, and onError overloads that route an error
 * code into a listener. LoadManagerFactory hands out one of these per channel code.
 */
package com.zalbevan.protocol.core;

import android.content.Context;

import java.util.List;

/**
 * 广告位加载类
 */
public interface ICloudLoadManager {

    /**
     * Has the same numeric form as AppConstants.SDK_VERSION_CODE, so 40500 sits just below the
     * shell's 40501.
     */
    int SUPPORT_HUAWEI_VERSION = 40500;

    /**
     * Base callback for all formats. onLoaded receives whatever type each subinterface binds to T,
     * and onError receives a CloudError.
     */
    interface CloudLoadListener<T> {
        void onLoaded(T cloudAdInfo);

        void onError(CloudError cloudError);
    }

    interface CloudSplashLoadListener extends CloudLoadListener<ICloudSplash> {
    }

    /**
     * The native, banner and interstitial listeners all receive List<ICloudNative>, so one native
     * object type backs those three formats. The express variants receive ICloudNativeExpress
     * lists instead.
     */
    interface CloudNativeLoadListener extends CloudLoadListener<List<ICloudNative>> {
    }

    interface CloudDrawLoadListener extends CloudLoadListener<List<ICloudDraw>> {
    }

    interface CloudNativeExpressLoadListener extends CloudLoadListener<List<ICloudNativeExpress>> {
    }

    /**
     * Has the same payload type as CloudNativeExpressLoadListener, but is a distinct interface, so
     * a listener written for one does not satisfy the other's load method.
     */
    interface CloudBannerExpressLoadListener extends CloudLoadListener<List<ICloudNativeExpress>> {
    }

    interface CloudBannerLoadListener extends CloudLoadListener<List<ICloudNative>> {
    }

    interface CloudInterstitialLoadListener extends CloudLoadListener<List<ICloudNative>> {
    }

    /**
     * Unlike the List-based CloudInterstitialLoadListener, the express interstitial result is a
     * single object.
     */
    interface CloudInterstitialExpressLoadListener extends CloudLoadListener<ICloudInterstitialExpress> {
    }

    /**
     * 视频缓存的回调
     */
    interface CloudRewardVideoListener extends CloudLoadListener<ICloudRewardVideo> {
        /**
         * 视频缓存成功的的回调，缓存成功不一定展示，具体结果请{@link CloudRewardVideoListener#onLoaded(ICloudRewardVideo)}
         */
        void onVideoCached();
    }

    /**
     * 视频缓存的回调
     */
    interface CloudFullScreenVideoLoadListener extends CloudLoadListener<ICloudFullScreenVideo> {

        /**
         * 视频缓存成功的的回调，缓存成功不一定展示，具体结果请{@link CloudFullScreenVideoLoadListener#onLoaded(ICloudFullScreenVideo)}
         */
        void onVideoCached();
    }

    /**
     * Adds display hooks to the load result. The two isNeedShow methods return a boolean decision
     * for a given content string, and onShow and onClick report display and tap.
     */
    interface CloudPushLoadListener extends CloudLoadListener<ICloudPush> {

        void onShow();

        boolean isNeedShowNotification(String content);

        boolean isNeedShowInAppMessage(String content);

        void onClick();
    }

    /**
     * 获取buyerId，用于竞价
     */
    String getBuyerId();


    /**
     * InApp消息加载接口
     *
     * @param loadParam InApp参数
     * @param listener  推送加载回调
     */
    void loadInApp(ICloudLoadParam loadParam, CloudPushLoadListener listener);

    /**
     * 通知消息加载接口
     *
     * @param loadParam 通知消息参数
     * @param listener  推送加载回调
     */
    void loadNotification(ICloudLoadParam loadParam, CloudPushLoadListener listener);

    /**
     * 加载开屏
     *
     * @param loadParam loadParam构造，包含开屏所需的基本信息
     * @param listener  开屏加载回调
     */
    void loadSplash(ICloudLoadParam loadParam, CloudSplashLoadListener listener);

    /**
     * 加载原生
     */
    void loadNative(ICloudLoadParam loadParam, CloudNativeLoadListener listener);

    /**
     * 加载单独样式的插屏
     */
    void loadInterstitial(ICloudLoadParam loadParam, CloudInterstitialLoadListener listener);

    /**
     * draw视频
     */
    void loadDraw(ICloudLoadParam loadParam, CloudDrawLoadListener listener);

    /**
     * 加载插屏-模版
     */
    void loadInterstitialExpress(ICloudLoadParam loadParam, CloudInterstitialExpressLoadListener adListener);

    /**
     * 加载横幅-模版
     */
    void loadBannerExpress(ICloudLoadParam loadParam, CloudBannerExpressLoadListener adListener);

    /**
     * 加载横幅-原生
     */
    void loadBanner(ICloudLoadParam loadParam, CloudBannerLoadListener adListener);

    /**
     * 加载信息流模版
     */
    void loadNativeExpress(ICloudLoadParam loadParam, CloudNativeExpressLoadListener listener);

    /**
     * 加载激励视频,回调接口｛@link CloudRewardVideoListener｝
     */
    void loadRewardVideo(ICloudLoadParam loadParam, CloudRewardVideoListener listener);

    /**
     * 加载全屏视频广告
     */
    void loadFullScreenVideo(ICloudLoadParam loadParam, CloudFullScreenVideoLoadListener listener);

    /**
     * 各sdk的开屏页和广告详情页路径, AndroidManifest中配置
     */
    List<String> getSdkLandingActivityNameList();


    /**
     * The tag identifies the Fragment, so the same tag is expected in both this call and the
     * matching onFragmentPause.
     */
    void onFragmentResume(Context context, String tag);

    /**
     * Fragment切换时回调 客户调用
     *
     * @param tag Fragment的TAG
     */
    void onFragmentPause(Context context, String tag);

    /**
     * 设置推送黑名单
     *
     * @param activityList activity 类名
     */
    void setPushBlackList(Context context, List<String> activityList);

    /**
     * 设置是否允许前后台切换时自动加载消息推送
     */
    void setPushAutoLoadEnable(Context context, boolean enable, String type);

    /**
     * 显示引流弹框
     *
     * @return 结果码
     */
    int showOpenOrInstallAppDialog(DialogClickListener dialogClickListener);

    /**
     * 设置错误日志
     *
     * @param errorCode 错误码
     * @param listener  广告回调
     */
    void onError(int errorCode, CloudLoadListener listener);

    /**
     * 设置错误日志
     *
     * @param errorCode 错误码
     * @param message   错误描述
     * @param listener  广告回调
     */
    void onError(int errorCode, String message, CloudLoadListener listener);

    /**
     * 设置错误日志
     *
     * @param errorCode     错误码
     * @param message       错误描述
     * @param extra_message 描述
     * @param listener      广告回调
     */
    void onError(int errorCode, String message, String extra_message, CloudLoadListener listener);

    /**
     * 竞价模式下，获取bidding token
     */
    String getBiddingToken(ICloudLoadParam loadParam);
}
