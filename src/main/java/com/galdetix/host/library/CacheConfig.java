package com.galdetix.host.library;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which plugins keep their parsed package in the cache; off unless turned on.
 */
class CacheConfig {

    private static final Map<String, Boolean> usePackageCache = new ConcurrentHashMap<>();

    static void setUsePackageCache(String pluginId, boolean use) {
        if (pluginId != null) {
            usePackageCache.put(pluginId, use);
        }
    }

    static boolean isCacheEnabled(String pluginId) {
        Boolean use = pluginId == null ? null : usePackageCache.get(pluginId);
        return use != null && use;
    }
}
