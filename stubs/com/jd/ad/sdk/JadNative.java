// Stand-in for the JD ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.jd.ad.sdk;

import android.app.Activity;

import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;

public class JadNative {
    private static final JadNative INSTANCE = new JadNative();

    public static JadNative getInstance() {
        return INSTANCE;
    }

    public void loadBannerAd(Activity activity, JadNativeSlot slot, JadNativeAdCallback callback) {
        if (callback != null) callback.nativeAdDidFail(null, JadError.NO_AD);
    }
}
