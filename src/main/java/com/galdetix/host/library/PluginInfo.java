package com.galdetix.host.library;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.galdetix.host.library.parser.ComponentBean;
import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.NotProguard;

import java.util.List;

/**
 * An installed plugin: its package, its receivers, its context and its bridges.
 */
@NotProguard
public class PluginInfo {
    public PackageInfo packageInfo;
    public List<ComponentBean> receivers;
    public Context context;
    public IBridgeProvider pluginBridgeProvider;
}
