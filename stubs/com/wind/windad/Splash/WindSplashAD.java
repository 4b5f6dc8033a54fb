// Stand-in for the Sigmob ad SDK (com.wind.windad, not served by any registry): no ad is served, callbacks report that.
package com.wind.windad.Splash;

import android.app.Activity;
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
        if (listener != null) listener.onSplashAdFailToLoad(WindAdError.NO_AD, request.getPlacementId());
    }

    public void showAd(ViewGroup container) {
    }
}
