package com.galdetix.push.thirdjguang.ad;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.interfaces.IPushApi;
import com.galdetix.push.common.sdk.PushSdkManager;

/**
 * Holds the listener of the JPush in-app messages.
 */
public class JPushAdManager {

    private volatile static JPushAdManager instance;
    private IJPushAdListener listener;

    public static JPushAdManager getInstance() {
        if (instance == null) {
            synchronized (JPushAdManager.class) {
                if (instance == null) {
                    instance = new JPushAdManager();
                }
            }
        }
        return instance;
    }

    public IJPushAdListener getListener() {
        return listener;
    }

    public void setListener(IJPushAdListener listener) {
        this.listener = listener;
    }

    /**
     * True once the push SDK is initialized with the JPush channel loaded.
     */
    public boolean isInitSuccess() {
        if (!PushSdkManager.getInstance().isInitialized() || !PushSdkManager.getInstance().isJPushEnabled()) {
            return false;
        }
        for (IPushApi pushApi : PushSdkManager.getInstance().getPushClientProxy().getPushApiList()) {
            if (pushApi.getPushClientType() == PushClientType.JPUSH) {
                return true;
            }
        }
        return false;
    }
}
