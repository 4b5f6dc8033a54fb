// Stand-in for the Tencent GDT (Youlianghui) ad SDK (com.qq.e, not served by any registry): no ad is served; load
// calls report "no ad" (code 5004) through the listener's error callback.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADZoomOutListener {

    boolean isSupportZoomOut();

    void onADClicked();

    void onADDismissed();

    void onADPresent();

    void onADExposure();

    void onADLoaded(long expireTimestamp);

    void onNoAD(AdError error);

    void onZoomOut();

    void onZoomOutPlayFinish();

    void onADTick(long millisUntilFinished);
}
