/*
 * Maps a page key to a full-screen ad configuration and shows at most one such ad at a time
 * through a deep link. isSwitchOn reports a page's switch, createAndPrepare builds the
 * configuration, and showAd on the singleton displays it. showAd records the ad in currentAd and
 * registers one shared load listener with LoadListenerBridge. That listener reads currentAd to
 * send show, click and close statistics, and clears it on close or error, which frees the slot for
 * the next ad. Rejected or failed shows still call the ad's status listener onAdClose.
 */
package com.app.core;

import android.text.TextUtils;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.shell.LoadListenerBridge;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.AdStatusListener;
import com.zenretec.ui.ads.AdvertisementBase;
import com.zenretec.util.AdUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 全屏广告展示工具类
 */
public class FullScreenAdManager2 {
    private static final String TAG = "FullScreenVideoAd";

    /**
     * 广告类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.PARAMETER, ElementType.TYPE})
    public @interface AdScope {

    }

    /**
     * TYPE_DEFAULT is the only type createAdByType handles; TYPE_SECOND and any other value give
     * null.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SECOND = 1;

    private FullScreenVideoLoadListener loadListener;
    /**
     * The ad now shown. While it is non-null, showAd rejects new ads until onClose or onError
     * clears it.
     */
    private AdEventBase currentAd;

    private FullScreenAdManager2() {

    }

    private static class Holder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization makes that happen once.
         */
        public static final FullScreenAdManager2 INSTANCE = new FullScreenAdManager2();
    }

    public static FullScreenAdManager2 getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 判断广告开关
     */
    public static boolean isSwitchOn(@AdScope int type, String type2) {
        AdvertisementBase ad = createAdByType(type, type2);
        if (ad != null) {
            return ad.canShowSwitchOn();
        }
        // False when the type or page key has no configuration.
        return false;
    }

    /**
     * 创建广告数据对象 Ad 并设置统计页面
     *
     * @param type  广告类型
     * @param type2 页面标识
     * @return 广告数据对象
     */
    public static AdEventBase createAndPrepare(@AdScope int type, String type2) {
        AdEventBase ad = createAdByType(type, type2);
        if (ad != null) {
            ad.setType2(type2);
        }
        return ad;
    }

    /**
     * 获取广告数据对象 Ad 实例
     */
    private static AdEventBase createAdByType(@AdScope int type, String type2) {
        // Example: TYPE_DEFAULT with "clean" gives a FullScreenVideoAdConfig, with "wifi" a
        // CleanFullScreenAdConfig, and with an unlisted or empty key null. Matching is
        // case-sensitive.
        if (type == TYPE_DEFAULT && !TextUtils.isEmpty(type2)) {
            switch (type2) {
                case "deepclean":
                case "clean":
                    return new FullScreenVideoAdConfig();
                case "appClean":
                case "notificationClean":
                case "slowOptimize":
                case "coolClean":
                case "leakageRisk":
                case "picClean":
                case "videoClean":
                case "patchClean":
                case "powerClean":
                case "netAcceleration":
                case "wifi":
                case "privacyTraces":
                case "virus":
                case "speedUp":
                    return new CleanFullScreenAdConfig();
            }
        }
        return null;
    }

    /**
     * 注册点击、关闭、异常监听
     */
    private void registerLoadListener() {
        // Built once and reused until release nulls it; each call sets it on the bridge again.
        if (loadListener == null) {
            loadListener = new FullScreenVideoLoadListener() {
                @Override
                public void onLoaded() {

                }

                @Override
                public void onError(CloudError cloudError) {
                    AppLog.debugTag(TAG, "onError");
                    // Frees the slot without calling the status listener or sending a close event.
                    currentAd = null;
                }

                @Override
                public void onShow() {
                    AppLog.debugTag(TAG, "onVideoShow");
                    if (currentAd != null) {
                        // Events are sent only while an ad is current; callbacks after the slot is
                        // cleared send nothing.
                        StatisticSpec.sendNewEvent(currentAd.getShowEvent());
                    }
                }

                @Override
                public void onSkipVideo() {
                    AppLog.debugTag(TAG, "onSkipVideo");
                }

                @Override
                public void onVideoError(CloudError cloudError) {

                }

                @Override
                public void onVideoStart() {
                    AppLog.debugTag(TAG, "onVideoStart");
                }

                @Override
                public void onVideoCompleted() {
                    AppLog.debugTag(TAG, "onVideoComplete");
                }

                @Override
                public void onClose() {
                    AppLog.debugTag(TAG, "onAdClose");
                    if (currentAd != null) {
                        // The close statistic goes out before the status listener runs, and
                        // currentAd is cleared after both.
                        StatisticSpec.sendNewEvent(currentAd.buildCloseEvent());
                        AdStatusListener statusListener = currentAd.getStatusListener();
                        if (statusListener != null) {
                            statusListener.onAdClose();
                        }
                    }
                    currentAd = null;
                }

                @Override
                public void onClick() {
                    AppLog.debugTag(TAG, "onAdClick");
                    if (currentAd != null) {
                        StatisticSpec.sendNewEvent(currentAd.getClickEvent());
                    }
                }
            };
        }
        LoadListenerBridge.setFullScreenVideoListener(loadListener);
    }

    private boolean hasCurrentAd() {
        return currentAd != null;
    }

    /**
     * 展示广告 Ad 中的全屏广告
     *
     * @param fullScreenVideoAd 全屏广告
     */
    public void showAd(AdEventBase fullScreenVideoAd) {
        if (fullScreenVideoAd == null) {
            return;
        }
        // 判断是否可以展示
        if (!fullScreenVideoAd.isAdEnabled() || hasCurrentAd()) {
            // Disabled ads, and ads arriving while another is current, are dropped, but their
            // status listener is still told the ad closed.
            AdStatusListener adStatusListener = fullScreenVideoAd.getStatusListener();
            if (adStatusListener != null) {
                adStatusListener.onAdClose();
            }
            return;
        }
        // Set before registering and opening so the listener callbacks see this ad.
        currentAd = fullScreenVideoAd;
        registerLoadListener();
        // 打开广告
        if (AdUtils.openDeepLink(ActivityTracker.getContext(), currentAd.getAdDeepLink())) {
            // The show count is updated only when the deep link opened.
            currentAd.updateScreenShowTimes();
        } else {
            AdStatusListener adStatusListener = currentAd.getStatusListener();
            if (adStatusListener != null) {
                adStatusListener.onAdClose();
            }
            // On a failed open the status listener is detached and the slot is freed, so a later
            // onClose sends nothing for this ad.
            currentAd.setStatusListener(null);
            currentAd = null;
        }
    }

    public void release() {
        if (loadListener != null) {
            // currentAd is not touched here; the next showAd builds and registers a fresh
            // listener.
            LoadListenerBridge.unregisterFullScreenVideoListener(loadListener);
            loadListener = null;
        }
    }

}
