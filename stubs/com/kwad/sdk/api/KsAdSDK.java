// Stand-in for the Kuaishou ad SDK (com.kwad.sdk, not served by any registry): no ad is served; load calls report
// "no ad" (code 40003) through the listener's error callback.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.BiConsumer;

public class KsAdSDK {
    private static final int NO_AD = 40003;

    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager() {
        @Override
        public void loadDrawAd(KsScene scene, DrawAdListener listener) {
            if (listener != null) {
                noAd(scene, listener::onError);
            }
        }

        @Override
        public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
            if (listener != null) {
                noAd(scene, listener::onError);
            }
        }

        @Override
        public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
            if (listener != null) {
                noAd(scene, listener::onError);
            }
        }

        @Override
        public void loadNativeAd(KsScene scene, NativeAdListener listener) {
            if (listener != null) {
                noAd(scene, listener::onError);
            }
        }

        @Override
        public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
            if (listener != null) {
                noAd(scene, listener::onError);
            }
        }

        @Override
        public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
            if (listener != null) {
                noAd(scene, listener::onError);
            }
        }
    };

    public static boolean init(Context context, SdkConfig config) {
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    private static void noAd(KsScene scene, BiConsumer<Integer, String> onError) {
        new Handler(Looper.getMainLooper()).post(() -> onError.accept(NO_AD, "no ad for " + (scene != null ? scene.posId : 0)));
    }
}
