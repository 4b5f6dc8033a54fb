package com.bytedance.bdtracker;

import android.content.SharedPreferences;
import android.text.TextUtils;

public final class Strings {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Stores the value, or removes the key when it is empty.
     */
    public static void putString(SharedPreferences prefs, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }
}
