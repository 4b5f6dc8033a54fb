/*
 * Forwards activity-start, deep-link and splash-state calls from the host into the plugin's
 * IBizPluginBridge. That bridge is obtained lazily from the PluginClient held by
 * PluginLoginHelper. Every forwarder checks the bridge first, so calls made before a plugin client
 * exists are dropped, or return false.
 */
package com.zalbevan.shell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalbevan.protocol.IBizPluginBridge;
import com.galdetix.host.library.PluginClient;

public class BizPluginBridge implements IBizPluginBridge {

    private volatile static BizPluginBridge bizBridge;
    private static IBizPluginBridge bridge;

    private BizPluginBridge() {
    }

    public static BizPluginBridge getInstance() {
        if (bizBridge == null) {
            synchronized (BizPluginBridge.class) {
                if (bizBridge == null) {
                    bizBridge = new BizPluginBridge();
                }
            }
        }
        // Runs on every getInstance call, not only the first, so a plugin client set after the
        // singleton was created is still picked up. Once a bridge is found it is kept, and no
        // later lookup replaces it.
        refreshBridge();
        return bizBridge;
    }

    private static void refreshBridge() {
        if (bridge == null) {
            PluginClient plugin = PluginLoginHelper.getPluginClient();
            if (plugin != null) {
                bridge = plugin.obtainPluginBridge(IBizPluginBridge.KEY,
                        IBizPluginBridge.class);
            }
        }
    }

    @Override
    public void interceptStartActivity(Intent intent) {
        if (bridge != null) {
            bridge.interceptStartActivity(intent);
        }
    }

    @Override
    public boolean dispatchDeepLink(Activity activity, Uri uriData) {
        // Returns false when no plugin bridge has been obtained yet.
        return bridge != null && bridge.dispatchDeepLink(activity, uriData);
    }

    @Override
    public void syncExSplashState(boolean condition, String data) {
        if (bridge != null) {
            bridge.syncExSplashState(condition, data);
        }
    }
}
