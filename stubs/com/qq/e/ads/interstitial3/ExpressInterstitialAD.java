// Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by any registry): no ad is served, callbacks report that.
package com.qq.e.ads.interstitial3;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

public class ExpressInterstitialAD {
    private final ExpressInterstitialAdListener listener;

    public ExpressInterstitialAD(Context context, String posId, ExpressInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadHalfScreenAD() {
        if (listener != null) listener.onError(AdError.NO_AD);
    }

    public void loadFullScreenAD() {
        if (listener != null) listener.onError(AdError.NO_AD);
    }

    public VideoAdValidity checkValidity() {
        return VideoAdValidity.NONE_CACHE;
    }

    public boolean isVideoAd() {
        return false;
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
