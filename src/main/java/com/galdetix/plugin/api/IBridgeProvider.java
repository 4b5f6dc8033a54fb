package com.galdetix.plugin.api;

/**
 * Hands out the bridges a plugin offers, by key.
 */
public interface IBridgeProvider {

    <T> T getBridge(String key, Class<T> type);
}
