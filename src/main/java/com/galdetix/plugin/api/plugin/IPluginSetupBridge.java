package com.galdetix.plugin.api.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Sets a loaded plugin up and passes it the host's bridges.
 */
public interface IPluginSetupBridge {

    String KEY = "plugin_setup_bridge";

    void setupPlugin(Bundle params, Context pluginContext, Application hostApplication);

    void putHostBridge(String key, Object bridge);
}
