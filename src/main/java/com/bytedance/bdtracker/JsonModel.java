package com.bytedance.bdtracker;

import org.json.JSONObject;

/**
 * A value that goes to and from JSON.
 */
public abstract class JsonModel {
    public abstract JSONObject toJson();

    public abstract void fromJson(JSONObject jsonObject);
}
