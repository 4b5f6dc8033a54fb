// Stand-in for the Pangle/CSJ ad SDK (com.bykv.vk.openvk, not served by any registry): no ad is served, callbacks report that.
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfManager {
    public TTVfNative createVfNative(Context context) {
        return new TTVfNative();
    }
}
