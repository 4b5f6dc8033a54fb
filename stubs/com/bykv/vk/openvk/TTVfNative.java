// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk, not served by any registry): no ad is served, callbacks report that.
package com.bykv.vk.openvk;

import java.util.List;

public class TTVfNative {
    private static final int NO_AD = 20001;
    private static final String NO_AD_MSG = "no ad is served";

    public interface NtExpressVfListener {
        void onError(int code, String msg);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface FullVideoVfListener {
        void onError(int code, String msg);

        void onFullVideoVsLoad(TTFullVideoObject ad);

        void onFullVideoCached();
    }

    public interface SphVfListener {
        void onError(int code, String msg);

        void onTimeout();

        void onSphVsLoad(TTSphObject ad);
    }

    public void loadExpressDrawVf(VfSlot slot, NtExpressVfListener listener) {
        listener.onError(NO_AD, NO_AD_MSG);
    }

    public void loadFullVideoVs(VfSlot slot, FullVideoVfListener listener) {
        listener.onError(NO_AD, NO_AD_MSG);
    }

    public void loadSphVs(VfSlot slot, SphVfListener listener, int timeout) {
        listener.onError(NO_AD, NO_AD_MSG);
    }

    public void loadSphVs(VfSlot slot, SphVfListener listener) {
        listener.onError(NO_AD, NO_AD_MSG);
    }
}
