// Stand-in for the Umeng push SDK (not served by any registry): registers nothing, delivers nothing.
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.Map;

public class UMessage {
    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String custom;
    public Map<String, String> extra;
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
