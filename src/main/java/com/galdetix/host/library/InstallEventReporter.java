package com.galdetix.host.library;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Forwards the plugin events to the listener set for that plugin; without one they are dropped.
 */
public class InstallEventReporter {

    private static final ConcurrentHashMap<String, OnStatisticListener> listeners = new ConcurrentHashMap<>();

    public static void setListener(String pluginId, OnStatisticListener listener) {
        if (pluginId != null && listener != null) {
            listeners.put(pluginId, listener);
        }
    }

    public static void removeListener(String pluginId) {
        if (pluginId != null) {
            listeners.remove(pluginId);
        }
    }

    public static void reportStatus(String pluginId, String status) {
        report(pluginId, "install", status);
    }

    public static void reportDownloadStatus(String pluginId, String status) {
        report(pluginId, "download", status);
    }

    public static void reportEvent(String pluginId, String event) {
        report(pluginId, "event", event);
    }

    private static void report(String pluginId, String type, String propName) {
        OnStatisticListener listener = pluginId == null ? null : listeners.get(pluginId);
        if (listener != null) {
            try {
                listener.onStatistic("plugin", type, pluginId, propName);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
