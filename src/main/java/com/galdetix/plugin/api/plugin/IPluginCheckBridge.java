package com.galdetix.plugin.api.plugin;

/**
 * Lets the host check that a loaded plugin runs: checkValue returns "success".
 */
public interface IPluginCheckBridge {

    String KEY = "plugin_check_bridge";

    Object checkValue();
}
