// Stand-in for the Sigmob ad SDK (com.wind.windad, not served by any registry): no ad is served; load calls report
// "no ad" (code 200000) through the listener's error callback.
package com.wind.windad.Splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.wind.windad.WindAdError;

public class WindSplashAD {
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;

    public WindSplashAD(Activity activity, WindSplashAdRequest request, WindSplashADListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void loadAdOnly() {
        if (listener != null) {
            String placementId = request != null ? request.getPlacementId() : null;
            new Handler(Looper.getMainLooper()).post(() -> listener.onSplashAdFailToLoad(new WindAdError(200000, "no ad"), placementId));
        }
    }

    /**
     * Nothing was loaded, so nothing is shown
     */
    public void showAd(ViewGroup container) {
    }
}
