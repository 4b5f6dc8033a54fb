// Stand-in for the Tencent GDT (Youlianghui) ad SDK (com.qq.e, not served by any registry): no ad is served; load
// calls report "no ad" (code 5004) through the listener's error callback.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD {
    private final String posId;
    private final SplashADZoomOutListener listener;

    public SplashAD(Context context, String posId, SplashADZoomOutListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public SplashAD(Context context, String posId, SplashADZoomOutListener listener, int fetchDelay,
                    Map<String, String> requestInfo, View skipView, String token) {
        this(context, posId, listener, fetchDelay);
    }

    public void fetchAdOnly() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(5004, "no ad for " + posId)));
        }
    }

    /**
     * Nothing was fetched, so nothing is shown
     */
    public void showAd(ViewGroup container) {
    }

    public void zoomOutAnimationFinish() {
    }

    public String getECPMLevel() {
        return null;
    }

    public int getECPM() {
        return 0;
    }
}
