// Stand-in for the JD (Jadyun) ad SDK (com.jd.ad.sdk, not served by any registry): no ad is served; load calls report
// "no ad" (the app's own code 2345203, "no ad returned") through the listener's error callback.
package com.jd.ad.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;

public class JadNative {
    private static final JadNative INSTANCE = new JadNative();

    public static JadNative getInstance() {
        return INSTANCE;
    }

    public void loadBannerAd(Activity activity, JadNativeSlot slot, JadNativeAdCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.nativeAdDidFail(null, new JadError(2345203, "no ad")));
        }
    }
}
