// Stand-in for the JD (Jadyun) ad SDK (com.jd.ad.sdk, not served by any registry): no ad is served; load calls report
// "no ad" (the app's own code 2345203, "no ad returned") through the listener's error callback.
package com.jd.ad.sdk.core.an;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.model.IJadExtra;

import java.util.List;

public interface JadNativeAd {

    List<JadMaterialData> getDataList();

    IJadExtra getJadExtra();

    void registerNativeView(Activity activity, ViewGroup adView, List<View> clickViews, List<View> closeViews,
                            JadNativeAdInteractionListener listener);

    void destroy();
}
