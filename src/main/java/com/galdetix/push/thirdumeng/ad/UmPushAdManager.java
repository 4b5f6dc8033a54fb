/*
 * Process-wide singleton that connects the SDK ad callback to an app listener: setListener
 * installs the shared UmPushAdCallback with the SDK and stores the listener that callback forwards
 * to, and unregister removes the callback from the SDK.
 */
package com.galdetix.push.thirdumeng.ad;

import android.content.Context;

import com.galdetix.push.thirdumeng.client.UmPushHelper;

public class UmPushAdManager {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static UmPushAdManager instance;

    public static UmPushAdManager getInstance() {
        if (instance == null) {
            synchronized (UmPushAdManager.class) {
                if (instance == null) {
                    instance = new UmPushAdManager();
                }
            }
        }
        return instance;
    }

    private UmPushAdCallback callback = new UmPushAdCallback();

    public IUmengPushAdListener getListener() {
        return listener;
    }

    private IUmengPushAdListener listener;

    public void setListener(Context context, IUmengPushAdListener listener) {
        UmPushHelper.setAdCallback(context, callback);
        this.listener = listener;
    }

    public void unregister(Context context) {
        UmPushHelper.setAdCallback(context, null);
    }

}
