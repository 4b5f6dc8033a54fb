/*
 * Shows interstitial ads for named feature types. A type and position select an ad configuration,
 * and if that configuration is enabled, the ad is shown either by opening its deep link or by
 * loading it through CloudSdkManager. The chosen configuration is kept in the static currentAd.
 * The listener callbacks read it to send statistic events and to notify the caller's
 * AdStatusListener, then clear it. A new show replaces currentAd, so the callbacks of an earlier
 * ad then act on the new one.
 */
package com.app.core;

import android.text.TextUtils;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.LoadListenerBridge;
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.ads.AdStatusListener;
import com.zenretec.util.AdUtils;

public class InterstitialAdManager {

    /**
     * The ad being requested or shown. It is null when there is none, after a click, close or
     * error, or when the last request was not enabled.
     */
    private static AdConfigBase2 currentAd;
    /**
     * The bridge-registered listener used on the deep-link path. It is null until first registered
     * and again after unregisterLoadListener.
     */
    private static InterstitialLoadListener loadListener;

    /**
     * Same as showAdWithListener with no listener, so no caller is told when the ad closes.
     */
    public static void show(String staticticType, String position) {
        showAdWithListener(staticticType, position, null);
    }

    private static boolean canShowCurrentAd() {
        return currentAd!=null?currentAd.isAdEnabled():false;
    }

    /**
     * Creates and registers the listener at most once; repeated deep-link shows reuse it until
     * unregisterLoadListener clears the field.
     */
    private static void registerLoadListener() {
        if (loadListener == null) {
            loadListener = new InterstitialLoadListener() {
                @Override
                public void onClick() {
                    // The type-specific click event is sent first, then the generic click event
                    // from the configuration.
                    if (currentAd instanceof InsertAdStatistics) {
                        StatisticSpec.sendNewEvent(((InsertAdStatistics) currentAd).clickEvent());
                    }
                    if (currentAd != null) {
                        StatisticSpec.sendNewEvent(currentAd.getClickEvent());
                        // Because currentAd is cleared here, a close that follows a click finds it
                        // null, so no close event is sent and the caller's listener is not called
                        // from onClose.
                        currentAd = null;
                    }
                }

                @Override
                public void onClose() {
                    if (currentAd != null) {
                        StatisticSpec.sendNewEvent(currentAd.getCloseEvent());

                        AdStatusListener listener = currentAd.getListener();
                        if (listener != null) {
                            // Lets the caller continue its flow once the ad is dismissed.
                            listener.onAdClose();
                        }
                        currentAd = null;
                    }
                }

                @Override
                public void onError(CloudError cloudError) {
                    // An error is handled like a close for the caller, so a failed load does not
                    // leave the flow waiting, but no close event is sent.
                    if (currentAd != null) {
                        AdStatusListener listener = currentAd.getListener();
                        if (listener != null) {
                            listener.onAdClose();
                        }
                        currentAd = null;
                    }
                }

                @Override
                public void onLoaded(boolean b) {
                    // onLoaded keeps currentAd set, so the later show and close callbacks still
                    // find it.
                    if (currentAd instanceof InsertAdStatistics) {
                        StatisticSpec.sendNewEvent(((InsertAdStatistics) currentAd).successEvent());
                    }
                }

                @Override
                public void onShow() {
                    if (currentAd != null) {
                        // The show count is updated for every configuration before the generic
                        // show event, while the type-specific show event goes only to
                        // InsertAdStatistics configurations.
                        currentAd.updateScreenShowTimes();
                        StatisticSpec.sendNewEvent(currentAd.getShowEvent());
                    }
                    if (currentAd instanceof InsertAdStatistics) {
                        StatisticSpec.sendNewEvent(((InsertAdStatistics) currentAd).showEvent());
                    }
                }
            };
            LoadListenerBridge.setInterstitialListener(loadListener);
        }
    }

    //判断广告是否可显示
    public static boolean canShow(String staticticType, String position) {
        // Builds a throwaway configuration for the check and never touches currentAd, so it does
        // not disturb an ad in progress.
        AdConfigBase2 ad = createAd(staticticType, position);
        if(ad!=null){
            return ad.isAdEnabled();
        }
        return false;
    }

    private static AdConfigBase2 createAd(String staticticType, String position) {
        // This check must come before the switch, because switching on a null string throws
        // NullPointerException.
        if(TextUtils.isEmpty(staticticType)){
            return null;
        }
        AdConfigBase2 ad = null;
        switch (staticticType) {
            case "clean":
            case "deepclean":
            // TextUtils.equals tolerates a null position. For example, clean with backinsertAD
            // gives CleanBackInsertAd, while clean with a null position gives ScreenAdConfig.
            if(TextUtils.equals("backinsertAD",position)){
                ad = new CleanBackInsertAd();
            }else {
                ad = new ScreenAdConfig();
            }
                break;
            case "cleanTab":
                ad = new HomeScreenAd();
                break;
            case "weather":
                ad = new WeatherDetailScreenAdConfig();
                break;
            case "weatherPush":
                ad = new WeatherScreenAdConfig();
                break;
            case "pop-up":
                ad = new HomePauseScreenAd();
                break;
            case "virus":
            case "qqClean":
            case "notificationClean":
            case "wechatClean":
            case "appClean":
            case "picClean":
            case "videoClean":
            case "wifi":
            case "patchClean":
            case "leakageRisk":
            case "coolClean":
            case "netAcceleration":
            case "powerClean":
            case "slowOptimize":
            case "speedUp":
            case "privacyTraces":
                // For example, wifi with backinsertAD gives CleanOverScreenAdConfig, and wifi with
                // any other position gives CleanScreenAdConfig2.
                if(TextUtils.equals("backinsertAD",position)){
                    ad = new CleanOverScreenAdConfig();
                }else{
                    ad = new CleanScreenAdConfig2();
                }
                break;
            // An unknown type yields null, which canShow and showAdWithListener both treat as not
            // showable.
            default:
                break;
        }
        if(ad!=null){
            ad.setType(staticticType);
        }
        return ad;
    }

    public static boolean hasAd() {
        return currentAd != null;
    }

    /**
     * Sends the request event only for InsertAdStatistics configurations. It is called after the
     * deep link is opened or the load is started.
     */
    private static void sendAdEvent() {
        if (currentAd instanceof InsertAdStatistics) {
            StatisticSpec.sendNewEvent(((InsertAdStatistics) currentAd).requestEvent());
        }
    }


    //显示广告，增加广告关闭事件监听，使调用者可以继续执行
    public static void showAdWithListener(String staticticType, String position, AdStatusListener listener) {
        // Replaces any previous currentAd, even when the new one turns out null or disabled.
        currentAd = createAd(staticticType, position);
        if (canShowCurrentAd()) {
            currentAd.setListener(listener);
            currentAd.setType(staticticType);
            //首页
            if (currentAd instanceof HomeScreenAd) {
                // The home-tab ad sends an extra start event before anything is loaded.
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                                .setActionId("start")
                                .setType("cleanTab")
                                .setPageName("main")
                                .setPosition("ScreenAds")
                        .build());
            }
            //有广告深链时直接跳转地址
            if (!TextUtils.isEmpty(currentAd.getAdDeepLink())) {
                // Registered before the deep link is opened; the per-request listener below is
                // used only on the SDK path.
                registerLoadListener();
                AdUtils.openDeepLink(ActivityTracker.getContext(), currentAd.getAdDeepLink());
                sendAdEvent();
            } else {
                // This inline listener repeats the bridge listener callback for callback, so a
                // change to one usually needs the same change in the other.
                CloudSdkManager.loadInterstitial(new InterstitialRequestParam.Builder().setAdSenseId(currentAd.getAdId()).build(), new InterstitialLoadListener() {
                    @Override
                    public void onClick() {
                        if (currentAd instanceof InsertAdStatistics) {
                            StatisticSpec.sendNewEvent(((InsertAdStatistics) currentAd).clickEvent());
                        }
                        if (currentAd != null) {
                            StatisticSpec.sendNewEvent(currentAd.getClickEvent());
                            currentAd = null;
                        }
                    }

                    @Override
                    public void onClose() {
                        if (currentAd != null) {
                            StatisticSpec.sendNewEvent(currentAd.getCloseEvent());

                            AdStatusListener listener = currentAd.getListener();
                            if (listener != null) {
                                listener.onAdClose();
                            }
                            currentAd = null;
                        }
                    }

                    @Override
                    public void onError(CloudError cloudError) {
                        if (currentAd != null) {
                            AdStatusListener listener = currentAd.getListener();
                            if (listener != null) {
                                listener.onAdClose();
                            }
                            currentAd = null;
                        }
                    }

                    @Override
                    public void onLoaded(boolean b) {
                        if (currentAd instanceof InsertAdStatistics) {
                            StatisticSpec.sendNewEvent(((InsertAdStatistics) currentAd).successEvent());
                        }
                    }

                    @Override
                    public void onShow() {
                        if (currentAd != null) {
                            currentAd.updateScreenShowTimes();
                            StatisticSpec.sendNewEvent(currentAd.getShowEvent());
                        }
                        if (currentAd instanceof InsertAdStatistics) {
                            StatisticSpec.sendNewEvent(((InsertAdStatistics) currentAd).showEvent());
                        }
                    }
                });

                // The request event is sent right after loadInterstitial returns, whether or not
                // the load later succeeds.
                sendAdEvent();
            }
        } else {
            // A disabled or unknown ad still calls onAdClose at once, so a caller waiting on it
            // can proceed.
            if (listener != null) {
                listener.onAdClose();
            }
            currentAd = null;
        }
    }

    /**
     * Removes the bridge listener and clears the field, so a later deep-link show registers a
     * fresh one.
     */
    public static void unregisterLoadListener() {
        if (loadListener != null) {
            LoadListenerBridge.unregisterInterstitialListener(loadListener);
            loadListener = null;
        }
    }

}
