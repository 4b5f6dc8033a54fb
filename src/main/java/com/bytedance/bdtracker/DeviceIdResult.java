/*
 * Immutable record of one device ID lookup: the ID, request ID, tracking-limit flag, duration,
 * time, query count and a version code. toMap renders it as string pairs and toJson as a
 * JSONObject, both through OaidManager2 helpers and under the same key names; toString prints the
 * JSON form.
 */
package com.bytedance.bdtracker;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class DeviceIdResult {
    public final String deviceId;
    public final String requestId;
    public final Boolean trackLimited;
    public final Long takeMs;
    public final Long time;
    public final Integer queryTimes;
    public final Long hwIdVersionCode;

    /**
     * Every field is boxed and the constructor stores its arguments as given, so any of them may
     * be null.
     */
    public DeviceIdResult(String deviceId, String requestId, Boolean trackLimited, Long takeMs, Long time, Integer queryTimes, Long hwIdVersionCode) {
        this.deviceId = deviceId;
        this.requestId = requestId;
        this.trackLimited = trackLimited;
        this.takeMs = takeMs;
        this.time = time;
        this.queryTimes = queryTimes;
        this.hwIdVersionCode = hwIdVersionCode;
    }

    @NonNull
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        OaidManager2.putIfNotNull(map, "id", this.deviceId);
        OaidManager2.putIfNotNull(map, "req_id", this.requestId);
        // Non-string fields go through String.valueOf before being passed on, so the map holds
        // text while the JSON keeps the Boolean, Long and Integer types.
        OaidManager2.putIfNotNull(map, "is_track_limited", String.valueOf(this.trackLimited));
        OaidManager2.putIfNotNull(map, "take_ms", String.valueOf(this.takeMs));
        OaidManager2.putIfNotNull(map, "time", String.valueOf(this.time));
        OaidManager2.putIfNotNull(map, "query_times", String.valueOf(this.queryTimes));
        OaidManager2.putIfNotNull(map, "hw_id_version_code", String.valueOf(this.hwIdVersionCode));
        return map;
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        OaidManager2.putJsonSafely(object, "id", this.deviceId);
        OaidManager2.putJsonSafely(object, "req_id", this.requestId);
        OaidManager2.putJsonSafely(object, "is_track_limited", this.trackLimited);
        OaidManager2.putJsonSafely(object, "take_ms", this.takeMs);
        OaidManager2.putJsonSafely(object, "time", this.time);
        OaidManager2.putJsonSafely(object, "query_times", this.queryTimes);
        OaidManager2.putJsonSafely(object, "hw_id_version_code", this.hwIdVersionCode);
        return object;
    }

    @Override
    public String toString() {
        // Builds a new JSONObject on each call.
        return this.toJson().toString();
    }

}
