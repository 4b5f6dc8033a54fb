// Stand-in for the Pangle (CSJ) ad SDK (com.bykv.vk.openvk, not served by any registry): no ad is served; load calls
// report "no ad" (the app's own code 2345203, "no ad returned") through the listener's error callback.
package com.bykv.vk.openvk;

import java.util.List;

public interface TTVfNative {

    void loadSphVs(VfSlot slot, SphVfListener listener, int timeout);

    void loadExpressDrawVf(VfSlot slot, NtExpressVfListener listener);

    void loadFullVideoVs(VfSlot slot, FullVideoVfListener listener);

    interface SphVfListener {
        void onError(int code, String msg);

        void onTimeout();

        void onSphVsLoad(TTSphObject ad);
    }

    interface NtExpressVfListener {
        void onError(int code, String msg);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    interface FullVideoVfListener {
        void onError(int code, String msg);

        void onFullVideoVsLoad(TTFullVideoObject ad);

        void onFullVideoCached();
    }
}
