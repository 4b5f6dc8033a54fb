/*
 * Forwards a common event parameter map to the plugin client's ITrrsEventManager bridge. The
 * client and the bridge are looked up again on every call, and the event is dropped without notice
 * if either is unavailable.
 */
package com.zalbevan.shell;

import com.zalbevan.protocol.ITrrsEventManager;
import com.galdetix.host.library.PluginClient;

import java.util.HashMap;

public class TrrsEventForwarder implements ITrrsEventManager {
    @Override
    public void postCommonTrrsEvent(HashMap<String, Object> paramsMap) {
        PluginClient pluginClient = PluginLoginHelper.getPluginClient();
        if (null != pluginClient) {
            ITrrsEventManager manager = pluginClient.obtainPluginBridge(ITrrsEventManager.KEY, ITrrsEventManager.class);
            if (null != manager) {
                manager.postCommonTrrsEvent(paramsMap);
            }
        }
    }
}
