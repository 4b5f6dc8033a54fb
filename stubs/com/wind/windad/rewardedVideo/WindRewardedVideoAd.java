// Stand-in for the Sigmob ad SDK (com.wind.windad, not served by any registry): no ad is served; load calls report
// "no ad" (code 200000) through the listener's error callback.
package com.wind.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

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

    public void loadAd(Activity activity, WindRewardAdRequest request) {
        loadAd(request);
    }

    public void loadAd(WindRewardAdRequest request) {
        WindRewardedVideoAdListener l = listener;
        if (l != null) {
            String placementId = request != null ? request.getPlacementId() : null;
            new Handler(Looper.getMainLooper()).post(() -> l.onVideoAdLoadError(new WindAdError(200000, "no ad"), placementId));
        }
    }

    public boolean isReady(String placementId) {
        return false;
    }

    /**
     * Nothing was loaded, so nothing is shown
     */
    public void show(Activity activity, WindRewardAdRequest request) {
    }
}
