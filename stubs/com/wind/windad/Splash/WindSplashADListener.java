// Stand-in for the Sigmob ad SDK (com.wind.windad, not served by any registry): no ad is served, callbacks report that.
package com.wind.windad.Splash;

import com.wind.windad.WindAdError;

public interface WindSplashADListener {
    void onSplashAdSuccessPresent();

    void onSplashAdSuccessLoad();

    void onSplashAdFailToLoad(WindAdError error, String placementId);

    void onSplashAdClicked();

    void onSplashClosed();
}
