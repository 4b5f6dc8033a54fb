// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk, not served by any registry): no ad is served, callbacks report that.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfSdk {
    private static final TTVfManager MANAGER = new TTVfManager();

    public static void init(Context context, TTVfConfig config) {
    }

    public static TTVfManager getVfManager() {
        return MANAGER;
    }
}
