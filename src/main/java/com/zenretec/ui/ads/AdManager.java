/*
 * Shows one ad for a type, trying an interstitial, then a full-screen ad, then a reward video. The
 * listener gets onAdClose when the chosen ad closes, or right away when no full-screen or video ad
 * could be created.
 */
package com.zenretec.ui.ads;

import com.app.core.AdEventBase;
import com.app.core.FullScreenAdManager2;
import com.app.core.AdConfigBase;
import com.app.core.InterstitialAdManager;

public class AdManager {
    private AdManager() {
    }

    private static class SingletonHolder {
        private final static AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void notifyInsertClosed(final AdStatusListener listener) {
        notifyClosed(listener);
    }

    private void notifyFullScreenClosed(final AdStatusListener listener) {
        notifyClosed(listener);
    }

    /**
     * Null-safe; both notify helpers delegate here.
     */
    private void notifyClosed(AdStatusListener listener) {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    /**
     * 1:判断是否有插屏广告
     * 2:判斷是否命中全屏換量
     * 3:判斷是否有視頻廣告
     * 4: 否则直接回调
     *
     * @param type     类型
     * @param listener 回调监听
     */
    public void show(String type, AdStatusListener listener) {
        // The interstitial path passes the listener straight to InterstitialAdManager, which
        // decides when it is called.
        if (InterstitialAdManager.canShow(type, "backinsertAD")) {
            InterstitialAdManager.showAdWithListener(type, "backinsertAD", listener);
        } else if (FullScreenAdManager2.isSwitchOn(0, type)) {
            // Index 0 selects the full-screen slot. A null task means nothing can be shown, so the
            // listener is released at once.
            AdEventBase task = FullScreenAdManager2.createAndPrepare(0, type);
            if (task != null) {
                task.setStatusListener(() -> notifyInsertClosed(listener));
                FullScreenAdManager2.getInstance().showAd(task);
            } else {
                notifyClosed(listener);
            }
        } else {
            // Index 1 selects the reward video. A null config closes the flow immediately, as in
            // the full-screen path.
            AdConfigBase adConfig = RewardVideoManager.createAd(1, type);
            if (adConfig != null) {
                adConfig.setStatusListener(() -> notifyFullScreenClosed(listener));
                RewardVideoManager.getInstance().showAd(adConfig);
            } else {
                notifyClosed(listener);
            }
        }

    }

}
