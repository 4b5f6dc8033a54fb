package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Keeps the last OAID result so the next start has it before the system answers.
 */
public class OaidCacheStore {
    private final SharedPreferences prefs;

    public OaidCacheStore(Context context) {
        prefs = context.getSharedPreferences("applog_oaid", Context.MODE_PRIVATE);
    }

    public DeviceIdResult load() {
        String text = prefs.getString("oaid", null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            return new DeviceIdResult(json.optString("id", null), json.optString("req_id", null),
                    json.has("is_track_limited") ? json.optBoolean("is_track_limited") : null,
                    json.optLong("take_ms"), json.optLong("time"), json.optInt("query_times"),
                    json.has("hw_id_version_code") ? json.optLong("hw_id_version_code") : null);
        } catch (Exception e) {
            return null;
        }
    }

    public void save(DeviceIdResult result) {
        prefs.edit().putString("oaid", result.toJson().toString()).apply();
    }
}
