// Stand-in for the Tencent GDT ad SDK (com.qq.e, not served by any registry): no ad is served, callbacks report that.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn, String token) {
        this.listener = listener;
    }

    public void loadAD() {
        if (listener != null) listener.onError(AdError.NO_AD);
    }

    public void showAD(Activity activity) {
    }
}
