// Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served by any registry): no ad is served; load calls report
// "no ad" (code 40003) through the listener's error callback.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsDrawAd {

    View getDrawView(Context context);

    void setAdInteractionListener(AdInteractionListener listener);

    int getInteractionType();

    int getECPM();

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
