package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own small flags file.
 */
public enum SharedPrefs {
    INSTANCE;

    public SharedPreferences get(Context context) {
        return context.getSharedPreferences("applog_flags", Context.MODE_PRIVATE);
    }
}
