// Stand-in for the Sigmob ad SDK (com.wind.windad, not served by any registry): no ad is served, callbacks report that.
package com.wind.windad.rewardedVideo;

import android.app.Activity;

import com.wind.windad.WindAdError;

public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindRewardAdRequest request) {
        if (listener != null) listener.onVideoAdLoadError(WindAdError.NO_AD, request.getPlacementId());
    }

    public void loadAd(Activity activity, WindRewardAdRequest request) {
        loadAd(request);
    }

    public boolean isReady(String placementId) {
        return false;
    }

    public void show(Activity activity, WindRewardAdRequest request) {
    }
}
