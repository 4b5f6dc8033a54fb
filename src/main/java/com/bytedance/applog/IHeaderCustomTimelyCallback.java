package com.bytedance.applog;

import org.json.JSONObject;

public interface IHeaderCustomTimelyCallback {
    /**
     * Lets the app change the header just before it is sent.
     */
    void updateHeader(JSONObject header);
}
