/*
 * A session-end event whose stop time, duration and optional original session id are sent as a v3
 * JSON object, together with the shared session and user fields.
 */
package com.bytedance.bdtracker;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session end event, serialized only through toEventV3Json. The cursor, JSON and ContentValues hooks
 * just log an error, and getColumns() returns null.
 */
public class TerminateEvent extends BaseEvent {
    public long stopTimestamp;
    public long duration;
    public String originalSessionId;

    @Override
    public void writeToJson(@NonNull JSONObject json) {
        Logger.error("U SHALL NOT PASS!", null);
    }

    @Override
    public int readFromCursor(@NonNull Cursor cursor) {
        Logger.error("U SHALL NOT PASS!", null);
        return 0;
    }

    @Override
    public BaseEvent readFromJson(@NonNull JSONObject json) {
        Logger.error("U SHALL NOT PASS!", null);
        return this;
    }

    @Override
    public void fillContentValues(@NonNull ContentValues values) {
        Logger.error("U SHALL NOT PASS!", null);
    }

    @Override
    public List<String> getColumns() {
        return null;
    }

    @Override
    public String describe() {
        // Reports the raw stored duration, before the division that toEventV3Json applies.
        return String.valueOf(duration);
    }

    @NonNull
    @Override
    public String getEventType() {
        return "terminate";
    }

    @Override
    public JSONObject toEventV3Json() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("local_time_ms", localTimeMs);
        json.put("tea_event_index", eventIndex);
        json.put("session_id", sessionId);
        // Integer division by 1000 truncates, so a stored duration of 2999 is sent as 2.
        json.put("stop_timestamp", stopTimestamp / 1000);
        json.put("duration", duration / 1000);
        json.put("datetime", datetime);
        if (userId > 0) {
            json.put("user_id", userId);
        }
        // An empty userUniqueId is sent as JSON null, so the user_unique_id key is always present.
        // user_id, ssid and ab_sdk_version are left out when not positive or empty.
        json.put("user_unique_id", (TextUtils.isEmpty(userUniqueId)) ? JSONObject.NULL : userUniqueId);
        if (!TextUtils.isEmpty(ssid)) {
            json.put("ssid", ssid);
        }
        if (!TextUtils.isEmpty(abSdkVersion)) {
            json.put("ab_sdk_version", abSdkVersion);
        }
        // Any non-empty originalSessionId sets uuid_changed. original_session_id is added only
        // when it differs from sessionId, so "a" against "a" sends just uuid_changed: true.
        if (!TextUtils.isEmpty(originalSessionId)) {
            json.put("uuid_changed", true);
            if (!TextUtils.equals(originalSessionId, sessionId)) {
                json.put("original_session_id", originalSessionId);
            }
        }
        return json;
    }

}
