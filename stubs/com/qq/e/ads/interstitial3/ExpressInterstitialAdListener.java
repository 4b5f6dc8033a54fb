// Stand-in for the Tencent GDT (Youlianghui) ad SDK (com.qq.e, not served by any registry): no ad is served; load
// calls report "no ad" (code 5004) through the listener's error callback.
package com.qq.e.ads.interstitial3;

import com.qq.e.comm.util.AdError;

public interface ExpressInterstitialAdListener {

    void onAdLoaded();

    void onError(AdError error);

    void onRenderFail();

    void onRenderSuccess();

    void onExpose();

    void onClick();

    void onClose();

    void onShow();

    void onVideoCached();

    void onVideoComplete();
}
