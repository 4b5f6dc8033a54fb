// Stand-in for the JD ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.model.IJadExtra;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadInterstitial {
    private final JadListener listener;

    public JadInterstitial(Activity activity, JadPlacementParams params, JadListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) listener.onAdLoadFailed(JadError.NO_AD.code, JadError.NO_AD.message);
    }

    public IJadExtra getJadExtra() {
        return null;
    }

    public void showInterstitialAd(Activity activity) {
    }
}
