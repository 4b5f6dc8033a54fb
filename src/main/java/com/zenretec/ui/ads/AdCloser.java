/*
 * Closes an ad slot by showing a full-screen ad when the full-screen switch for the type is on.
 * Otherwise it shows an interstitial, but only when none is already present.
 */
package com.zenretec.ui.ads;

import com.app.core.FullScreenAdManager;
import com.app.core.InterstitialAdManager;
import com.app.core.Task;

public class AdCloser {
    public static AdCloser getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void close(String type) {
        if (FullScreenAdManager.isSwitchOn(type)) {
            Task task = FullScreenAdManager.createAd(type);
            // When createAd returns null, nothing is shown and there is no interstitial fallback.
            if (task != null) {
                FullScreenAdManager.getInstance().showAd(task);
            }
        } else {
            if (!InterstitialAdManager.hasAd()) {
                InterstitialAdManager.show(type, "");
            }
        }
    }

    private AdCloser() {
    }

    private static class SingletonHolder {
        private final static AdCloser INSTANCE = new AdCloser();
    }
}
