// Stand-in for the JD (Jadyun) ad SDK (com.jd.ad.sdk, not served by any registry): no ad is served; load calls report
// "no ad" (the app's own code 2345203, "no ad returned") through the listener's error callback.
package com.jd.ad.sdk.core.an;

import android.view.View;

public interface JadNativeAdInteractionListener {

    void nativeAdDidClose(JadNativeAd ad, View view);

    void nativeAdBecomeVisible(JadNativeAd ad);

    void nativeAdDidClick(JadNativeAd ad, View view);
}
