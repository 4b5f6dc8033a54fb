package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The permission SDK's own preferences. Until init is called, reads return the defaults and
 * writes are dropped.
 */
public class PermissionPrefs {

    private static final String PREFS_NAME = "epermission_sdk";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        if (context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs == null ? defValue : prefs.getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static void putInt(String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }
}
