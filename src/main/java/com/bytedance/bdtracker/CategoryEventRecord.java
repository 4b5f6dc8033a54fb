package com.bytedance.bdtracker;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event of the older kind: category, tag, label and two values.
 */
public class CategoryEventRecord extends BaseEvent {
    public final String category;
    public final String tag;
    public final String label;
    public final long value;
    public final long extValue;
    public final String extJson;

    public CategoryEventRecord(String category, String tag, String label, long value, long extValue, String extJson) {
        this.category = category;
        this.tag = tag;
        this.label = label;
        this.value = value;
        this.extValue = extValue;
        this.extJson = extJson;
    }

    @NonNull
    @Override
    public String getEventType() {
        return "event";
    }

    @Override
    public String getEventName() {
        return tag;
    }

    @Override
    public String getParams() {
        return extJson;
    }

    @Override
    public JSONObject toEventV3Json() throws JSONException {
        JSONObject json = TextUtils.isEmpty(extJson) ? new JSONObject() : new JSONObject(extJson);
        json.put("local_time_ms", localTimeMs);
        json.put("tea_event_index", eventIndex);
        json.put("session_id", sessionId);
        json.put("user_unique_id", TextUtils.isEmpty(userUniqueId) ? JSONObject.NULL : userUniqueId);
        json.put("category", category);
        json.put("tag", tag);
        json.put("value", value);
        json.put("ext_value", extValue);
        if (!TextUtils.isEmpty(label)) {
            json.put("label", label);
        }
        json.put("datetime", datetime);
        return json;
    }

    @Override
    public void writeToJson(@NonNull JSONObject json) throws JSONException {
        json.put("local_time_ms", localTimeMs);
        json.put("category", category);
        json.put("tag", tag);
        json.put("label", label);
        json.put("value", value);
        json.put("ext_value", extValue);
        json.put("params", extJson);
    }
}
