// Stand-in for the Tencent GDT (Youlianghui) ad SDK (com.qq.e, not served by any registry): no ad is served; load
// calls report "no ad" (code 5004) through the listener's error callback.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn, String token) {
        this(context, posId, listener);
    }

    public void loadAD() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(new AdError(5004, "no ad for " + posId)));
        }
    }

    /**
     * Nothing was loaded, so nothing is shown
     */
    public void showAD(Activity activity) {
    }
}
