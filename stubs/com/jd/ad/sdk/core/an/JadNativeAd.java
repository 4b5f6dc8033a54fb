// Stand-in for the JD ad SDK (not served by any registry): no ad is served, callbacks report that.
package com.jd.ad.sdk.core.an;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.model.IJadExtra;

import java.util.List;

public interface JadNativeAd {
    List<JadMaterialData> getDataList();

    IJadExtra getJadExtra();

    void registerNativeView(Activity activity, ViewGroup container, List<View> clickViews, List<View> closeViews,
                            JadNativeAdInteractionListener listener);

    void destroy();
}
