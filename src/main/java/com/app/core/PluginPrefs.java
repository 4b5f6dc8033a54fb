/*
 * Static helpers read and write plugin-related values in private SharedPreferences files, so each
 * value is addressed by a file name plus a key. All typed getters and setters go through getPrefs,
 * which yields null when PluginManager has no app context or the file name is empty. Reads then
 * return the caller's default and writes are dropped. Per-package patch data shares one file,
 * keyed by the package name plus a suffix, while AOT and update-check values use the bare package
 * name as the key in their own files.
 */
package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;

/**
 * 存放插件相关存储
 */
public class PluginPrefs {
    /**
     * Shared file behind the getPluginX and setPluginX shortcuts, which take arbitrary caller
     * keys.
     */
    private static final String PLUGIN_SP_FILE = "2345_plugin_sp_file";
    /**
     * Used as a file name, not a key: it holds the per-package versionCode, versionName and
     * supportX entries.
     */
    private static final String LAST_VERSION_PATCH_KEY = "last_version_patch";
    private static final String LAST_AOT_VERSION_KEY = "last_aot_version_sp_name";     //存放最新 AOT 时的主干版本号
    /**
     * File name whose keys are package names and whose values are the millisecond timestamps
     * written by setLastCheckUpdateTime.
     */
    private static final String LAST_CHECK_UPDATE_KEY = "last_check_update_sp_name";

    public static int getPatchVersionCode(String packageName) {
        Project project = PluginManager.getProject(packageName);
        // Fallback when nothing is stored: the project's internal patch version code, or -1 if
        // PluginManager knows no project for the package.
        int fromVersionName = project == null ? -1 : project.getInternalPatchVersionCode();
        return getIntFromPrefs(LAST_VERSION_PATCH_KEY, versionCodeKey(packageName), fromVersionName);
    }

    public static int getPluginInt(String key, int defaultValue) {
        return getIntFromPrefs(PLUGIN_SP_FILE, key, defaultValue);
    }

    public static int getIntFromPrefs(String fileName, String key, int defaultValue) {
        // A null prefs (no app context or empty file name) makes this return defaultValue
        // unchanged.
        SharedPreferences prefs = getPrefs(fileName);
        return (prefs == null) ? defaultValue : prefs.getInt(key, defaultValue);
    }

    public static long getPluginLong(String key, long defaultValue) {
        return getLongFromPrefs(PLUGIN_SP_FILE, key, defaultValue);
    }

    public static long getLongFromPrefs(String fileName, String key, long defaultValue) {
        SharedPreferences prefs = getPrefs(fileName);
        return (prefs == null) ? defaultValue : prefs.getLong(key, defaultValue);
    }

    public static String getStringFromPrefs(String fileName, String key, String defaultValue) {
        SharedPreferences prefs = getPrefs(fileName);
        return (prefs == null) ? defaultValue : prefs.getString(key, defaultValue);
    }

    public static String getPluginString(String key, String defaultValue) {
        return getStringFromPrefs(PLUGIN_SP_FILE, key, defaultValue);
    }

    public static int getAotVersion(String packageName) {
        return getIntFromPrefs(LAST_AOT_VERSION_KEY, packageName, 0);
    }

    public static long getLastCheckUpdateTime(String packageName) {
        return getLongFromPrefs(LAST_CHECK_UPDATE_KEY, packageName, 0);
    }

    //更新versionName和versionCode时的key统一格式
    private static String versionCodeKey(String packageName) {
        // For package "com.a" this yields "com.a_versionCode" inside the LAST_VERSION_PATCH_KEY
        // file.
        return packageName + "_versionCode";
    }

    public static String getPatchVersionName(String packageName) {
        Project project = PluginManager.getProject(packageName);
        // Falls back to the project's internal patch version name, or to an empty string when no
        // project is registered.
        String fromVersionName = project == null ? "" : project.getInternalPatchVersionName();
        return getStringFromPrefs(LAST_VERSION_PATCH_KEY, versionNameKey(packageName), fromVersionName);
    }

    //更新versionName和versionCode时的key统一格式
    private static String versionNameKey(String packageName) {
        return packageName + "_versionName";
    }

    private static String supportXKey(String packageName) {
        return packageName + "_supportX";
    }

    public static int getSupportX(String packageName) {
        return getIntFromPrefs(LAST_VERSION_PATCH_KEY, supportXKey(packageName), -1);    // 默认是-1
    }

    private static SharedPreferences getPrefs(String preFileName) {
        Context context = PluginManager.getApp();
        // Returns null instead of throwing when the app context is not yet set or the file name is
        // empty; each getter and setter checks for it.
        return (context == null || TextUtils.isEmpty(preFileName)) ? null :
                context.getSharedPreferences(preFileName, Context.MODE_PRIVATE);
    }

    public static void setPluginInt(String key, int i) {
        setIntToPrefs(PLUGIN_SP_FILE, key, i);
    }

    public static void setPluginString(String key, String value) {
        setStringToPrefs(PLUGIN_SP_FILE, key, value);
    }

    public static void setPluginLong(String key, long value) {
        setLongToPrefs(PLUGIN_SP_FILE, key, value);
    }

    public static void setIntToPrefs(String fileName, String key, int i) {
        SharedPreferences prefs = getPrefs(fileName);
        if (prefs != null) {
            // apply() updates the in-memory values at once and writes to disk asynchronously, so a
            // following read already sees the new value.
            prefs.edit().putInt(key, i).apply();
        }
    }

    public static void setPatchVersionCode(String packageName, int versionCode) {
        setIntToPrefs(LAST_VERSION_PATCH_KEY, versionCodeKey(packageName), versionCode);
    }

    public static void setStringToPrefs(String fileName, String key, String value) {
        SharedPreferences prefs = getPrefs(fileName);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static void setLongToPrefs(String fileName, String key, long aLong) {
        SharedPreferences prefs = getPrefs(fileName);
        if (prefs != null) {
            prefs.edit().putLong(key, aLong).apply();
        }
    }

    public static void setAotVersion(String packageName) {
        // Records the app's current version code, not a value from the caller; getAotVersion reads
        // it back, with 0 meaning none was recorded.
        setIntToPrefs(LAST_AOT_VERSION_KEY, packageName, AppVersionUtil.getVersionCode());
    }

    public static void setLastCheckUpdateTime(String packageName) {
        // Stores wall-clock milliseconds; getLastCheckUpdateTime returns 0 when no check was
        // recorded.
        setLongToPrefs(LAST_CHECK_UPDATE_KEY, packageName, System.currentTimeMillis());
    }

    public static void setSupportX(String packageName, int supportX) {
        setIntToPrefs(LAST_VERSION_PATCH_KEY, supportXKey(packageName), supportX);
    }

    public static void setPatchVersionName(String packageName, String versionName) {
        setStringToPrefs(LAST_VERSION_PATCH_KEY, versionNameKey(packageName), versionName);
    }
}
