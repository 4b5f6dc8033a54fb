/*
 * Null-tolerant wrappers around org.json JSONObject that write or read one key, and do nothing or
 * return the caller's default instead of failing. Each reader needs a non-null object, a non-empty
 * key and that key being present before it delegates to the matching opt* call.
 */
package com.bytedance.common.utility;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static void putSafely(@Nullable JSONObject json, @Nullable String key, @Nullable Object value) {
        // A null object or empty key makes this a no-op; a JSONException from put is printed and
        // swallowed, so callers never receive it.
        if (json != null && !StringHelper.isEmpty(key)) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean optBoolean(@Nullable JSONObject json, @Nullable String key, boolean defaultValue) {
        if (json != null && !StringHelper.isEmpty(key) && json.has(key)) {
            // If the key exists but its value cannot be converted, the opt* call still returns
            // defaultValue.
            return json.optBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static int optInt(@Nullable JSONObject json, @Nullable String key, int defaultValue) {
        if (json != null && !StringHelper.isEmpty(key) && json.has(key)) {
            return json.optInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static long optLong(@Nullable JSONObject json, @Nullable String key, long defaultValue) {
        if (json != null && !StringHelper.isEmpty(key) && json.has(key)) {
            return json.optLong(key, defaultValue);
        }
        return defaultValue;
    }

    public static String optString(
            @Nullable JSONObject json,
            @Nullable String key,
            String defaultValue) {
        if (json != null && !StringHelper.isEmpty(key) && json.has(key)) {
            return json.optString(key, defaultValue);
        }
        return defaultValue;
    }
}
