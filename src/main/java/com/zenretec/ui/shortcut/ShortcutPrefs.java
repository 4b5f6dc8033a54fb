/*
 * Reads and writes string and long values in the private SharedPreferences file "short_sp". Each
 * method first resolves a context, falling back to ActivityTracker's context when null. Reads
 * return the caller's default when no context or an empty key is given, and writes do nothing
 * then. Writes use apply, which updates memory at once and writes to disk in the background.
 */
package com.zenretec.ui.shortcut;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenretec.os.ActivityTracker;

public class ShortcutPrefs {

    public static final String CACHE_GAME = "cache_game";
    private static final String SP_NAME = "short_sp";

    /**
     * A null argument falls back to the tracked context, which may itself be null; callers check
     * for that.
     */
    private static Context resolveContext(Context context) {
        return context != null ? context : ActivityTracker.getContext();
    }

    // String

    public static String getString(Context context, String key, String defVal) {
        Context ctx = resolveContext(context);
        // An empty key returns defVal without opening the preferences file.
        if (ctx == null || TextUtils.isEmpty(key)) {
            return defVal;
        }
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defVal);
    }


    // Long

    public static long getLong(Context context, String key, long defaultValue) {
        Context ctx = resolveContext(context);
        if (ctx == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }


    // putString

    public static void putString(Context context, String key, String value) {
        Context ctx = resolveContext(context);
        // Empty or null values are also dropped, so an existing entry cannot be overwritten with
        // "" through this method and keeps its old value.
        if (ctx == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    //putLong

    public static void putLong(Context context, String key, long value) {
        Context ctx = resolveContext(context);
        if (ctx == null || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).apply();
    }
}
