// Stand-in for the JD (Jadyun) ad SDK (com.jd.ad.sdk, not served by any registry): no ad is served; load calls report
// "no ad" (the app's own code 2345203, "no ad returned") through the listener's error callback.
package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.model.IJadExtra;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadInterstitial {
    private final JadListener listener;

    public JadInterstitial(Activity activity, JadPlacementParams params, JadListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(2345203, "no ad"));
        }
    }

    public IJadExtra getJadExtra() {
        return null;
    }

    /**
     * Nothing was loaded, so nothing is shown
     */
    public void showInterstitialAd(Activity activity) {
    }

    public void destroy() {
    }
}
