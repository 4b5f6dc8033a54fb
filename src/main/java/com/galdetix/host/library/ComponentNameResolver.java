package com.galdetix.host.library;

import android.content.pm.ActivityInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps plugin components onto host placeholders. A placeholder service hosts one plugin service
 * from its start until its stop.
 */
class ComponentNameResolver {

    private static final Map<String, String> runningServices = new ConcurrentHashMap<>();

    static String resolveActivityClass(String pluginId, ActivityInfo activityInfo) {
        return activityInfo == null ? null : PlaceholderRegistry.getActivity(activityInfo.launchMode);
    }

    static synchronized String resolveServiceClass(String pluginId, String className) {
        String key = pluginId + "/" + className;
        String placeholder = runningServices.get(key);
        if (placeholder != null) {
            return placeholder;
        }
        for (String service : PlaceholderRegistry.getServices()) {
            if (!runningServices.containsValue(service)) {
                runningServices.put(key, service);
                return service;
            }
        }
        return null;
    }

    static synchronized String resolveStopServiceClass(String pluginId, String className) {
        return runningServices.remove(pluginId + "/" + className);
    }
}
