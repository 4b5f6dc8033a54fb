/*
 * An event whose name and params string are set in the constructor. It is stored as two varchar
 * columns after the base columns and restored from them or from flat JSON. In v3 form, params is
 * parsed into a nested JSON object, the network type is added only when it is not UNKNOWN, and
 * ab_sdk_version is added only when non-empty.
 */
package com.bytedance.bdtracker;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.common.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEvent extends BaseEvent {

    public String eventName;
    public String params;

    @Override
    public void writeToJson(@NonNull JSONObject json) throws JSONException {
        json.put("local_time_ms", localTimeMs);
        json.put("event", eventName);
        // params is written as the raw string here, unlike toEventV3Json, which nests it as an
        // object.
        json.put("params", params);
    }

    public ProfileEvent(String eventName, String params) {
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public int readFromCursor(@NonNull Cursor cursor) {
        super.readFromCursor(cursor);
        // Reads fixed indexes 10 and 11, in the order getColumns appends event and params after
        // the base columns. The return value 12 is the index just past params.
        eventName = cursor.getString(10);
        params = cursor.getString(11);
        return 12;
    }

    @Override
    public BaseEvent readFromJson(@NonNull JSONObject json) {
        super.readFromJson(json);
        eventName = json.optString("event", null);
        // The null fallbacks leave a field null when its key is missing.
        params = json.optString("params", null);
        return this;
    }

    @Override
    public List<String> getColumns() {
        List<String> result = new ArrayList<>(super.getColumns());
        String[] args = new String[] {"event", "varchar",
                "params", "varchar",};
        result.addAll(Arrays.asList(args));
        return result;
    }

    @Override
    public void fillContentValues(@NonNull ContentValues values) {
        super.fillContentValues(values);
        values.put("event", eventName);
        values.put("params", params);
    }

    @Override
    public String getParams() {
        return params;
    }

    @Override
    public String describe() {
        return eventName;
    }

    @NonNull
    @Override
    public String getEventType() {
        return "profile";
    }

    @Override
    public JSONObject toEventV3Json() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("local_time_ms", localTimeMs);
        json.put("tea_event_index", eventIndex);
        json.put("session_id", sessionId);
        if (userId > 0) {
            json.put("user_id", userId);
        }
        // An empty userUniqueId is sent as JSON null, so the user_unique_id key is always present,
        // while user_id and ssid are left out when not positive or empty.
        json.put("user_unique_id", (TextUtils.isEmpty(userUniqueId)) ? JSONObject.NULL : userUniqueId);
        if (!TextUtils.isEmpty(ssid)) {
            json.put("ssid", ssid);
        }
        json.put("event", eventName);
        if (!TextUtils.isEmpty(params)) {
            // params is parsed here, so a string that is not a JSON object makes toEventV3Json
            // throw JSONException. A null or empty params leaves the key out.
            json.put("params", new JSONObject(params));
        }
        if (networkType != NetworkUtils.NetworkType.UNKNOWN.getValue()) {
            json.put("nt", networkType);
        }
        json.put("datetime", datetime);
        if (!TextUtils.isEmpty(abSdkVersion)) {
            json.put("ab_sdk_version", abSdkVersion);
        }
        return json;
    }


}
