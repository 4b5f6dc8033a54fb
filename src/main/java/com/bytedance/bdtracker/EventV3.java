/*
 * Represents one custom v3 analytics event and converts it between three forms. A database row
 * goes through getColumns, fillContentValues and readFromCursor. A JSON snapshot goes through
 * writeToJson and readFromJson, and toEventV3Json builds the upload payload. Fields shared by all
 * events come from BaseEvent; this class adds the event name, the params kept as a JSON string,
 * and the isBav flag.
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

public class EventV3 extends BaseEvent {

    public String eventName;
    public String params;
    public boolean isBav;

    public EventV3(String event, boolean isAuto, String params) {
        this.eventName = event;
        this.isBav = isAuto;
        this.params = params;
        this.launchFrom = 0;
    }

    public EventV3(String event, boolean isAuto, String extraParams, int launchFrom){
        this.eventName = event;
        this.isBav = isAuto;
        this.params = extraParams;
        this.launchFrom = launchFrom;
    }
    @Override
    @NonNull
    public String getEventType() {
        return "eventv3";
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public String getParams() {
        return params;
    }

    @Override
    public JSONObject toEventV3Json() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("local_time_ms", localTimeMs);
        json.put("tea_event_index", eventIndex);
        json.put("session_id", sessionId);
        // user_id is sent only when positive, while user_unique_id is always present and becomes
        // JSON null when empty.
        if (userId > 0) {
            json.put("user_id", userId);
        }
        json.put("user_unique_id", TextUtils.isEmpty(userUniqueId) ? JSONObject.NULL : userUniqueId);

        if (!TextUtils.isEmpty(ssid)) {
            json.put("ssid", ssid);
        }
        json.put("event", eventName);

        // is_bav appears only for auto events, and as 1 rather than a boolean.
        if (isBav) {
            json.put("is_bav", 1);
        }
        if (!TextUtils.isEmpty(params)) {
            // params is kept as text and parsed here, so malformed JSON makes this method throw
            // JSONException.
            json.put("params", new JSONObject(params));
        }

        // The network type is left out when it equals the UNKNOWN value.
        if (networkType != NetworkUtils.NetworkType.UNKNOWN.getValue()) {
            json.put("nt", networkType);
        }

        json.put("datetime", datetime);

        if (!TextUtils.isEmpty(abSdkVersion)) {
            json.put("ab_sdk_version", abSdkVersion);
        }

        return json;
    }

    @Override
    public int readFromCursor(@NonNull Cursor c) {
        super.readFromCursor(c);
        eventName = c.getString(10);
        params = c.getString(11);
        // The row stores the flag as the integer written by fillContentValues, and only 1 maps
        // back to true.
        int isAutoInt = c.getInt(12);
        isBav = isAutoInt == 1;
        // Returns 13, one past the last column index read here.
        return 13;
    }

    @Override
    public BaseEvent readFromJson(@NonNull JSONObject jsonObject) {
        super.readFromJson(jsonObject);
        eventName = jsonObject.optString("event", null);
        params = jsonObject.optString("params", null);
        isBav = jsonObject.optBoolean("is_bav", false);
        return this;
    }

    @Override
    public List<String> getColumns() {
        List<String> columns = super.getColumns();
        ArrayList<String> list = new ArrayList<>(columns.size());
        list.addAll(columns);
        // The list alternates column name and SQL type, so three name/type pairs follow a copy of
        // the parent's list.
        list.addAll(Arrays.asList("event", "varchar", "params", "varchar", "is_bav", "integer"));
        return list;
    }

    @Override
    public void fillContentValues(@NonNull ContentValues cv) {
        super.fillContentValues(cv);
        cv.put("event", eventName);
        cv.put("params", params);
        cv.put("is_bav", isBav ? 1 : 0);
    }

    @Override
    public void writeToJson(@NonNull JSONObject json) throws JSONException {
        json.put("local_time_ms", localTimeMs);

        json.put("event", eventName);
        // Unlike toEventV3Json, this writes params as the raw string and is_bav as a boolean,
        // which is the form readFromJson reads back.
        json.put("params", params);

        json.put("is_bav", isBav);
    }

}
