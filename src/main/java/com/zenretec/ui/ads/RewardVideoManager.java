/*
 * Tracks one rewarded-video ad at a time and routes callbacks from a listener registered with
 * LoadManagerProxy to it. createAd builds the config for a type and statistic key. showAd claims
 * the single currentAd slot, registers the listener and checks the ad's deep link. The listener's
 * callbacks send show, click and close events and drive the VipAdStatusListener steps. They also
 * clear currentAd on error or close, which frees the slot for the next showAd.
 */
package com.zenretec.ui.ads;

import android.text.TextUtils;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.shell.LoadManagerProxy;
import com.app.core.AdConfigBase;
import com.app.core.AppLog;
import com.app.core.CleanOverRewardAdConfig;
import com.app.core.CleanRewardAdConfig;
import com.app.core.GenericRewardAd;
import com.app.core.MoreTabRewardAd;
import com.app.core.VipAdStatusListener;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.util.AdUtils;

/**
 * Description：激励视频
 */
public class RewardVideoManager {
    public static final int TYPE_STATISTIC = 1;
    public static final int TYPE_MORE_TAB = 2;
    public static final int TYPE_GENERIC = 3;

    private static final String TAG = "RewardVideListener";

    /**
     * Shared by showAd and the listener callbacks. While it is non-null, showAd refuses new ads
     * until onError or onClose clears it.
     */
    private AdConfigBase currentAd = null;

    private RewardVideoLoadListener loadListener;
    private static RewardVideoManager instance;

    public static RewardVideoManager getInstance() {
        if (instance == null) {
            synchronized (RewardVideoManager.class) {
                // 再次判断
                if (instance == null) {
                    instance = new RewardVideoManager();
                }
            }
        }
        return instance;
    }

    private RewardVideoManager() {
    }

    /**
     * For TYPE_STATISTIC, "deepclean" and "clean" get CleanOverRewardAdConfig and the listed
     * feature keys get CleanRewardAdConfig; any other or empty key yields null. TYPE_MORE_TAB and
     * TYPE_GENERIC ignore the key when choosing but still store it. An unknown type returns null.
     */
    public static AdConfigBase createAd(int type, String statisticType) {
        AdConfigBase rewardAd = null;
        if (TYPE_STATISTIC == type) {
            if (!TextUtils.isEmpty(statisticType)) {
                switch (statisticType) {
                    case "deepclean":
                    case "clean":
                        rewardAd = new CleanOverRewardAdConfig();
                        break;
                    case "speedUp":
                    case "leakageRisk":
                    case "videoClean":
                    case "notificationClean":
                    case "netAcceleration":
                    case "picClean":
                    case "wifi":
                    case "virus":
                    case "coolClean":
                    case "powerClean":
                    case "slowOptimize":
                    case "appClean":
                    case "patchClean":
                    case "privacyTraces":
                        rewardAd = new CleanRewardAdConfig();
                        break;
                    default:
                        break;
                }
            }
        } else if (TYPE_MORE_TAB == type) {
            rewardAd = new MoreTabRewardAd();
        }else if (TYPE_GENERIC == type) {
            rewardAd = new GenericRewardAd();
        }
        if (rewardAd != null) {
            rewardAd.setStatisticType(statisticType);
        }
        return rewardAd;
    }

    private boolean hasCurrentAd() {
        return currentAd != null;
    }

    public void registerLoadListener() {
        if (loadListener == null) {
            // The listener reads the outer currentAd on every callback instead of capturing an ad,
            // so whichever ad showAd stored last receives the events.
            loadListener =  new RewardVideoLoadListener() {

                private boolean adLoading = false;

                @Override
                public void onSuccess(CloudRewardVideo cloudRewardVideo) {
                    AppLog.debugTag(TAG, "onAdSuccess");
                    adLoading = false;
                    if (currentAd != null) {
                        StatisticSpec.sendNewEvent(currentAd.getShowEvent());
                    }
                }

                @Override
                public void onError(CloudError cloudError) {
                    AppLog.debugTag(TAG, "onAdFail");
                    adLoading = false;
                    // Clearing here frees the slot so a later showAd can proceed; no close event
                    // or onAdClose is sent on this path.
                    currentAd = null;
                }

                @Override
                public void onVideoStart() {
                    AppLog.debugTag(TAG, "onVideoStart");
                    // The VIP steps run only when the status listener is a VipAdStatusListener:
                    // video start marks the ad opened, completion grants the VIP function, and a
                    // skip calls handleAdReward.
                    if (currentAd != null && currentAd.statusListener instanceof VipAdStatusListener) {
                        ((VipAdStatusListener) currentAd.statusListener).markAdOpened();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    AppLog.debugTag(TAG, "onVideoCompleted");
                    if (currentAd != null && currentAd.statusListener instanceof VipAdStatusListener) {
                        ((VipAdStatusListener) currentAd.statusListener).grantVipFunction();
                    }
                }

                @Override
                public void onVideoError(CloudError cloudError) {

                }

                @Override
                public void onReward() {

                }

                @Override
                public void onClick() {
                    AppLog.debugTag(TAG, "onClick");
                    if (currentAd != null) {
                        StatisticSpec.sendNewEvent(currentAd.getClickEvent());
                    }
                }

                @Override
                public void onSkipVideo() {
                    AppLog.debugTag(TAG, "onSkipVideo");
                    if (currentAd != null && currentAd.statusListener instanceof VipAdStatusListener) {
                        ((VipAdStatusListener) currentAd.statusListener).handleAdReward();
                    }
                }

                @Override
                public void onClose() {
                    AppLog.debugTag(TAG, "onAdClose");
                    // Close is the normal end of an ad. currentAd is cleared last so the close
                    // event and onAdClose still see it.
                    if (currentAd != null) {
                        StatisticSpec.sendNewEvent(currentAd.getCloseEvent());
                    }
                    if (currentAd != null && currentAd.statusListener != null) {
                        currentAd.statusListener.onAdClose();
                    }
                    currentAd = null;

                }
            };
        }
        // Runs on every registerLoadListener call, even with an existing listener.
        // unregisterLoadListener hands the same instance to unregisterRewardVideoLoadListener.
        LoadManagerProxy.getInstance().registerRewardVideoLoadListener(loadListener);
    }

    /**
     * A disabled ad, or one arriving while another holds the slot, gets onAdClose and a false
     * result, so a caller waiting on the close callback goes on either way. A null ad returns
     * false with no callback.
     */
    public boolean showAd(AdConfigBase rewardAd) {
        if (rewardAd == null) {
            return false;
        }
        if (!rewardAd.isAdEnabled() || hasCurrentAd()) {
            AdStatusListener listener = rewardAd.statusListener;
            if (listener != null) {
                listener.onAdClose();
            }
            return false;
        }
        // The slot is filled before registerLoadListener so that any callback arriving afterwards
        // finds this ad.
        this.currentAd = rewardAd;
        registerLoadListener();
        // If AdUtils.canOpenDeepLink returns false, the slot is released and onAdClose is called,
        // the same as on the rejection path above.
        if (!AdUtils.canOpenDeepLink(ActivityTracker.getContext(), currentAd.getAdDeepLink())) {
            if (currentAd.statusListener != null) {
                currentAd.statusListener.onAdClose();
            }
            currentAd = null;
            return false;
        }

        currentAd.updateScreenShowTimes();
        return true;
    }

    public void unregisterLoadListener() {
        if (loadListener != null) {
            // Nulling the field makes the next registerLoadListener build a new listener rather
            // than reuse the removed one; currentAd is left unchanged.
            LoadManagerProxy.getInstance().unregisterRewardVideoLoadListener(loadListener);
            loadListener = null;
        }
    }
}
