package com.bytedance.bdtracker;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw data for the log server's "event_data" list (AppLog.onEventData).
 */
public class CustomEventRecord extends BaseEvent {
    public final String name;
    public final JSONObject data;

    public CustomEventRecord(String name, JSONObject data) {
        this.name = name;
        this.data = data;
    }

    @NonNull
    @Override
    public String getEventType() {
        return "event_data";
    }

    @Override
    public String getEventName() {
        return name;
    }

    @Override
    public String getParams() {
        return data.toString();
    }

    @Override
    public JSONObject toEventV3Json() throws JSONException {
        JSONObject json = new JSONObject(data.toString());
        json.put("event", name);
        json.put("local_time_ms", localTimeMs);
        json.put("session_id", sessionId);
        return json;
    }

    @Override
    public void writeToJson(@NonNull JSONObject json) throws JSONException {
        json.put("local_time_ms", localTimeMs);
        json.put("event", name);
        json.put("params", data.toString());
    }
}
