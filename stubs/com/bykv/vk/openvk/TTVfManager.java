// Stand-in for the Pangle (CSJ) ad SDK (com.bykv.vk.openvk, not served by any registry): no ad is served; load calls
// report "no ad" (the app's own code 2345203, "no ad returned") through the listener's error callback.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTVfManager {
    /**
     * The app's own code for "no ad returned"
     */
    static final int NO_AD = 2345203;

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative() {
            @Override
            public void loadSphVs(VfSlot slot, SphVfListener listener, int timeout) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, noAd(slot)));
                }
            }

            @Override
            public void loadExpressDrawVf(VfSlot slot, NtExpressVfListener listener) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, noAd(slot)));
                }
            }

            @Override
            public void loadFullVideoVs(VfSlot slot, FullVideoVfListener listener) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, noAd(slot)));
                }
            }
        };
    }

    private static String noAd(VfSlot slot) {
        return "no ad for slot " + (slot != null ? slot.codeId : null);
    }
}
