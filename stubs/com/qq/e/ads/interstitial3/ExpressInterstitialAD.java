// Stand-in for the Tencent GDT (Youlianghui) ad SDK (com.qq.e, not served by any registry): no ad is served; load
// calls report "no ad" (code 5004) through the listener's error callback.
package com.qq.e.ads.interstitial3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

public class ExpressInterstitialAD {
    private final String posId;
    private final ExpressInterstitialAdListener listener;

    public ExpressInterstitialAD(Context context, String posId, ExpressInterstitialAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadHalfScreenAD() {
        noAd();
    }

    public void loadFullScreenAD() {
        noAd();
    }

    private void noAd() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(new AdError(5004, "no ad for " + posId)));
        }
    }

    public boolean isVideoAd() {
        return false;
    }

    /**
     * No ad was loaded, so there is no validity to report
     */
    public VideoAdValidity checkValidity() {
        return null;
    }

    public void showHalfScreenAD(Activity activity) {
    }

    public void showFullScreenAD(Activity activity) {
    }

    public String getECPMLevel() {
        return null;
    }

    public void destroy() {
    }
}
