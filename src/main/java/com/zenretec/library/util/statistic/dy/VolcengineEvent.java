package com.zenretec.library.util.statistic.dy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 火山引擎事件: a name and its params
 */
public class VolcengineEvent {

    public final String event;
    public final JSONObject paramsJson;

    private VolcengineEvent(Builder builder) {
        event = builder.event;
        paramsJson = builder.paramsJson;
    }

    public static class Builder {
        private String event;
        private final JSONObject paramsJson = new JSONObject();

        public Builder setEvent(String event) {
            this.event = event;
            return this;
        }

        public Builder addParam(String key, Object value) {
            try {
                paramsJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public VolcengineEvent build() {
            return new VolcengineEvent(this);
        }
    }
}
