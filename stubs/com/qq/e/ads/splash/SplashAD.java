// Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by any registry): no ad is served, callbacks report that.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD {
    private final SplashADZoomOutListener listener;

    public SplashAD(Context context, String posId, SplashADZoomOutListener listener, int timeout) {
        this.listener = listener;
    }

    public SplashAD(Context context, String posId, SplashADZoomOutListener listener, int timeout,
                    Map<String, String> tags, android.view.View skipView, String token) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        if (listener != null) listener.onNoAD(AdError.NO_AD);
    }

    public void showAd(ViewGroup container) {
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }

    public void zoomOutAnimationFinish() {
    }
}
