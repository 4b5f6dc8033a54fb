/*
 * Stores strings and string arrays in SharedPreferences. The key "device_id" goes to the
 * preferences file named in the constructor, and every other key goes to the fixed
 * "snssdk_openudid" file. Reads, writes and removals all pick their file through prefsFor, so a
 * key always lands in the file it is later read from. Arrays are kept as one newline-joined string
 * and split again on read.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 存储到指定的sp文件中
 */
public class OpenUdidStorage extends BaseStorage {
    public final SharedPreferences deviceIdPrefs;
    public final SharedPreferences openUdidPrefs;

    public OpenUdidStorage(Context context, String name) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        openUdidPrefs = context.getSharedPreferences("snssdk_openudid", Context.MODE_PRIVATE);
        deviceIdPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void putString(String key, String value) {
        // Null or empty values are dropped rather than written, so any existing value for the key
        // stays in place.
        if (!TextUtils.isEmpty(value)) {
            SharedPreferences.Editor editor = prefsFor(key).edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    @Override
    public void putStringArray(String key, String[] value) {
        if (key != null && value != null) {
            // An array like {"a","b"} is stored as "a\nb". An element that itself contains a
            // newline comes back as extra elements. An empty array joins to "" and is not stored.
            String joined = TextUtils.join("\n", value);
            if (!TextUtils.isEmpty(joined)) {
                SharedPreferences.Editor editor = prefsFor(key).edit();
                editor.putString(key, joined);
                editor.apply();
            }
        }
    }

    @Override
    public String getString(String key) {
        return prefsFor(key).getString(key, null);
    }

    @Override
    public String[] getStringArray(String key) {
        String joined = prefsFor(key).getString(key, null);
        // A missing key and an empty stored string both read back as null, not as an empty array.
        if (TextUtils.isEmpty(joined)) {
            return null;
        }
        return joined.split("\n");
    }

    @Override
    public void remove(String name) {
        SharedPreferences sp = prefsFor(name);
        if (sp != null && sp.contains(name)) {
            sp.edit().remove(name).apply();
        }
        // After the key is cleared from its own preferences file, the name is also passed on to
        // the base class remove.
        super.remove(name);
    }

    public final SharedPreferences prefsFor(String key) {
        SharedPreferences prefs;
        if ("device_id".equals(key)) {
            prefs = deviceIdPrefs;
        } else {
            prefs = openUdidPrefs;
        }
        return prefs;
    }

}
