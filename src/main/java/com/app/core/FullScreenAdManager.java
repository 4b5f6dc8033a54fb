/*
 * Shows at most one full-screen ad at a time through a singleton. createAd maps a type string to
 * an ad config and tags it with that type. showAd rejects a disabled ad or any ad while another is
 * current. Otherwise it stores the ad as currentAd, registers one shared page listener and
 * launches the ad's deep link. The listener sends show, click and close statistics for currentAd
 * and clears it on close or error. The ad's status listener gets onAdClose whenever the ad is
 * rejected, fails to launch or is closed.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.shell.LoadListenerBridge;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.AdvertisementBase;
import com.zenretec.util.AdUtils;

/**
 * 全屏广告管理
 */
public class FullScreenAdManager {

    private static final String TAG = "FullScreenAdUtils";

    /**
     * Holder class: the instance is built once, when getInstance first touches SingletonHolder.
     */
    private static class SingletonHolder{
        private static final FullScreenAdManager INSTANCE = new FullScreenAdManager();
    }

    public static FullScreenAdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Non-null while an ad is on screen; showAd refuses new ads until close, error or a failed
     * launch clears it.
     */
    private Task currentAd;
    /**
     * Built lazily once and reused across showAd calls until unregisterAdListener nulls it.
     */
    private NativePageLoadListener adListener;

    private FullScreenAdManager(){
    }

    private boolean hasCurrentAd() {
        return currentAd != null;
    }

    /**
     * Returns null for an empty or unknown type. Several types share one config class: "clean" and
     * "deepclean" both give CleanScreenAdConfig, and "wifi" or "virus" give
     * OtherCleanFullScreenAdConfig.
     */
    @Nullable
    public static Task createAd(String type2){
        if (TextUtils.isEmpty(type2)) {
            return null;
        }
        Task ad = null;
        switch (type2) {
            case "clean":
            case "deepclean":
                ad = new CleanScreenAdConfig();
                break;
            case "speedUp":
            case "leakageRisk":
            case "videoClean":
            case "notificationClean":
            case "netAcceleration":
            case "picClean":
            case "wechatClean":
            case "wifi":
            case "virus":
            case "coolClean":
            case "powerClean":
            case "slowOptimize":
            case "qqClean":
            case "appClean":
            case "patchClean":
            case "privacyTraces":
                ad = new OtherCleanFullScreenAdConfig();
                break;
            case "applock":
                ad = new CamouflageLockAdConfig();
                break;
            case "charging":
                ad = new ChargingAd();
                break;
        }
        if(ad != null){
            ad.setType2(type2);
        }
        return ad;
    }

    /**
     * Builds a throwaway ad only to read its canShowSwitchOn; unknown or empty types count as off.
     */
    public static boolean isSwitchOn(String type2) {
        AdvertisementBase ad = createAd(type2);
        if (ad != null) {
            return ad.canShowSwitchOn();
        }
        return false;
    }

    /**
     * The listener object is created only once, but it is handed to LoadListenerBridge again on
     * every showAd.
     */
    private void registerAdListener() {
        if (adListener == null) {
            adListener = new NativePageLoadListener() {
                @Override public void onLoaded(boolean b) {

                }

                @Override
                public void onShow() {
                    AppLog.debugTag(TAG, "onShow");
                    if (currentAd != null) {
                        StatisticSpec.sendNewEvent(currentAd.getShowEvent());
                    }
                }

                @Override
                public void onClick() {
                    AppLog.debugTag(TAG, "onClick");
                    if (currentAd != null) {
                        StatisticSpec.sendNewEvent(currentAd.getClickEvent());
                    }
                }

                // Sends the close event and notifies the status listener before clearing
                // currentAd, since both read it.
                @Override
                public void onClose() {
                    AppLog.debugTag(TAG, "onClose");
                    if (currentAd != null) {
                        StatisticSpec.sendNewEvent(currentAd.createCloseEvent());
                    }
                    if (currentAd != null && currentAd.getStatusListener() != null) {
                        currentAd.getStatusListener().onAdClose();
                    }
                    currentAd = null;
                }

                @Override
                public void onLandPageClose() {

                }

                @Override
                public void onError(CloudError adError) {
                    AppLog.debugTag(TAG, "onError");
                    currentAd = null;
                }
            };
        }
        LoadListenerBridge.setNativePageListener(adListener);
    }

    /**
     * Nulls the field so the next registerAdListener builds a fresh listener.
     */
    public void unregisterAdListener() {
        LoadListenerBridge.unregisterNativePageListener(adListener);
        adListener = null;
    }

    public void showAd(Task ad) {
        if (ad == null) {
            return;
        }
        // A rejected ad still reports onAdClose, so the caller's flow continues as if the ad had
        // closed.
        if (!ad.isAdEnabled() || hasCurrentAd()) {
            if (ad.getStatusListener() != null) {
                ad.getStatusListener().onAdClose();
            }
            return;
        }
        currentAd = ad;
        registerAdListener();

        // 处理deeplink
        if (AdUtils.showAd(ActivityTracker.getContext(), ad.getAdDeepLink())) {
            ad.updateScreenShowTimes();
        } else {
            if (ad.getStatusListener() != null) {
                ad.getStatusListener().onAdClose();
            }
            ad.setStatusListener(null);
            currentAd = null;
        }
    }
}
