/*
 * Keeps a per-plugin cache of the parsed PackageInfo and receiver list in a private
 * SharedPreferences file, so PluginLoader.install can skip parsing the package on later runs.
 * Values are stored as strings produced by ParcelHelper and read back with the matching CREATOR.
 * Every method does nothing or returns null when the plugin id is empty or no application context
 * is available.
 */
package com.galdetix.host.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.galdetix.host.library.parser.ComponentBean;

import java.util.List;

/**
 * 插件包缓存工具类
 */
public class PluginCache {
    
    /**
     * 获取缓存的PackageInfo
     * @param pluginId 插件ID
     * @return 缓存的PackageInfo，如果缓存无效返回null
     */
    public static PackageInfo getCachedPackageInfo(String pluginId) {
        if (TextUtils.isEmpty(pluginId)) {
            return null;
        }
        SharedPreferences prefs = getCachePrefs(pluginId);
        if (prefs == null) {
            return null;
        }
        // An empty default stands for a missing entry, so a stored empty string is treated the
        // same as no cache.
        String parcelableData = prefs.getString("package_info", "");
        if (!TextUtils.isEmpty(parcelableData)) {
            return ParcelHelper.parseParcelable(parcelableData, PackageInfo.CREATOR);
        }
        return null;
    }
    
    /**
     * 缓存PackageInfo
     * @param pluginId 插件ID
     * @param packageInfo 要缓存的PackageInfo
     */
    public static void cachePackageInfo(String pluginId, PackageInfo packageInfo) {
        // A null result from a failed parse is never written, so the next install parses again
        // instead of reading an empty entry.
        if (TextUtils.isEmpty(pluginId) || packageInfo == null) {
            return;
        }
        String parcelable = ParcelHelper.encodeParcelable(packageInfo);
        // If encoding yields nothing, the existing entry is left untouched rather than
        // overwritten.
        if (TextUtils.isEmpty(parcelable)) {
            return;
        }
        SharedPreferences prefs = getCachePrefs(pluginId);
        if (prefs != null) {
            // apply() writes to disk asynchronously, but the in-memory preferences see the new
            // value right away.
            prefs.edit().putString("package_info", parcelable).apply();
        }
    }
    
    /**
     * 获取缓存的Receiver列表
     * @param pluginId 插件ID
     * @return 缓存的Receiver列表，如果缓存无效返回null
     */
    public static List<ComponentBean> getCachedReceivers(String pluginId) {
        if (TextUtils.isEmpty(pluginId)) {
            return null;
        }
        SharedPreferences prefs = getCachePrefs(pluginId);
        if (prefs == null) {
            return null;
        }
        String parcelableData = prefs.getString("receivers", "");
        if (!TextUtils.isEmpty(parcelableData)) {
            return ParcelHelper.parseParcelableList(parcelableData, ComponentBean.CREATOR);
        }
        return null;
    }
    
    /**
     * 缓存Receiver列表
     * @param pluginId 插件ID
     * @param receivers 要缓存的Receiver列表
     */
    public static void cacheReceivers(String pluginId, List<ComponentBean> receivers) {
        if (TextUtils.isEmpty(pluginId) || receivers == null) {
            return;
        }
        String receiversJson = ParcelHelper.encodeParcelableList(receivers);
        if (TextUtils.isEmpty(receiversJson)) {
            return;
        }
        SharedPreferences prefs = getCachePrefs(pluginId);
        if (prefs != null) {
            prefs.edit().putString("receivers", receiversJson).apply();
        }
    }

    /**
     * 清除插件包缓存
     * @param pluginId 插件ID
     */
    public static void clearCache(String pluginId) {
        if (TextUtils.isEmpty(pluginId)) {
            return;
        }
        SharedPreferences prefs = getCachePrefs(pluginId);
        if (prefs != null) {
            // Clearing the whole file drops the package info and the receivers entries together.
            prefs.edit().clear().apply();
        }
    }

    private static SharedPreferences getCachePrefs(String pluginId) {
        Context context = PluginManager.getApp();
        if (context == null) {
            return null;
        }
        // One preferences file per plugin, named from the id: id "demo" uses the file
        // "demo_package_cache".
        return context.getSharedPreferences(pluginId + "_package_cache", Context.MODE_PRIVATE);
    }

}
