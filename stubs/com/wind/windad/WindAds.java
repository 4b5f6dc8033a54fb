// Stand-in for the Sigmob ad SDK (com.wind.windad, not served by any registry): no ad is served; load calls report
// "no ad" (code 200000) through the listener's error callback.
package com.wind.windad;

import android.content.Context;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        return true;
    }
}
