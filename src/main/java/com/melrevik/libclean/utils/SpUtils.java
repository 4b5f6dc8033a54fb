/*
 * Static shortcuts over SharedPreferences using the context from AppInfo2.getContext(). Every
 * method resolves its file through getPrefs: a null or empty name selects the default preferences,
 * and any other name selects a private named file. Typed reads and writes choose the getter or
 * putter from the runtime type of the value and support only String, Integer, Boolean, Float and
 * Long. Methods that return an Editor leave the change unsaved. The apply variants save
 * asynchronously, and the commit variants save synchronously and report whether the write
 * succeeded.
 */
package com.melrevik.libclean.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenretec.library.util.AppInfo2;

import java.util.Map;

public class SpUtils {

    private SpUtils() {
        //no instance
    }

    public static Map<String, ?> getAll() {
        return getAll(null);
    }

    /**
     * Returns an Editor with clear() queued; nothing is removed until the caller applies or
     * commits it.
     */
    public static SharedPreferences.Editor clearDefault() {
        return clear(null);
    }

    public static SharedPreferences.Editor clear(String spName) {
        return getPrefs(spName).edit().clear();
    }

    public static void applyClearDefault() {
        clear(null).apply();
    }

    public static void applyClear(String spName) {
        clear(spName).apply();
    }

    public static boolean commitClear(String spName) {
        return clear(spName).commit();
    }

    public static boolean commitClearDefault() {
        return clear(null).commit();
    }

    /**
     * Reads from the default file; the runtime type of defValue picks the getter.
     */
    public static <T> T get(String key, T defValue) {
        return get(null, key, defValue);
    }

    public static <T> T get(String spName, String key, T defValue) {
        T t;
        SharedPreferences sp = getPrefs(spName);
        // A null defValue matches no branch and throws. Example: get("count", 0) boxes 0 to
        // Integer and calls getInt, returning the stored int or 0. If the key holds a different
        // type, SharedPreferences throws ClassCastException.
        if (defValue instanceof String) {
            t = (T) sp.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            t = (T) Integer.valueOf(sp.getInt(key, (Integer) defValue));
        } else if (defValue instanceof Boolean) {
            t = (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defValue));
        } else if (defValue instanceof Float) {
            t = (T) Float.valueOf(sp.getFloat(key, (Float) defValue));
        } else if (defValue instanceof Long) {
            t = (T) Long.valueOf(sp.getLong(key, (Long) defValue));
        } else {
            // Any other type, such as Double or a Set, is rejected here.
            throw new RuntimeException("incorrect type!");
        }
        return t;
    }

    public static Map<String, ?> getAll(String spName) {
        return getPrefs(spName).getAll();
    }

    private static SharedPreferences getPrefs(String spName) {
        if (TextUtils.isEmpty(spName)) {
            return PreferenceManager.getDefaultSharedPreferences(AppInfo2.getContext());
        } else {
            // MODE_PRIVATE keeps the named file readable only by this app.
            return AppInfo2.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferences.Editor put(String key, Object value) {
        return put(null, key, value);
    }

    public static void putApply(String key, Object value) {
        putApply(null, key, value);
    }

    /**
     * Each call opens a new Editor, so two put calls need separate apply or commit calls; their
     * changes are not batched.
     */
    public static SharedPreferences.Editor put(String spName, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(spName).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A null value also reaches this branch, so writing null cannot delete a key; use
            // remove for that.
            throw new RuntimeException("incorrect type!");
        }
        return editor;
    }

    public static void putApply(String spName, String key, Object value) {
        put(spName, key, value).apply();
    }

    public static boolean putCommit(String key, Object value) {
        return putCommit(null, key, value);
    }

    public static SharedPreferences.Editor remove(String key) {
        return remove(null, key);
    }

    /**
     * Writes synchronously and returns false if the write to disk failed.
     */
    public static boolean putCommit(String spName, String key, Object value) {
        return put(spName, key, value).commit();
    }

    public static SharedPreferences.Editor remove(String spName, String key) {
        // As with put, the removal is only queued on the returned Editor until apply or commit.
        return getPrefs(spName).edit().remove(key);
    }

    public static void removeApply(String spName, String key) {
        remove(spName, key).apply();
    }

    public static void removeApply(String key) {
        removeApply(null, key);
    }

    public static boolean removeCommit(String key) {
        return removeCommit(null, key);
    }

    public static boolean removeCommit(String spName, String key) {
        return remove(spName, key).commit();
    }
}
