package com.jaltetor.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the SDK's preference file named at CommonUtil.init.
 */
public class SPUtil {

    private static SharedPreferences sp() {
        return CommonUtil.getContext().getSharedPreferences(CommonUtil.getSpName(), Context.MODE_PRIVATE);
    }

    public static String getValue(String key, String def) {
        return sp().getString(key, def);
    }

    public static int getValue(String key, int def) {
        return sp().getInt(key, def);
    }

    public static long getValue(String key, long def) {
        return sp().getLong(key, def);
    }

    public static boolean getValue(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void setValue(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void setValue(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void setValue(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void setValue(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
