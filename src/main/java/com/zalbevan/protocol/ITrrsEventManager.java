package com.zalbevan.protocol;

import java.util.HashMap;

/**
 * 通用事件上报
 */
public interface ITrrsEventManager {
    String KEY = "key_trrs_event_manager";

    void postCommonTrrsEvent(HashMap<String, Object> paramsMap);
}
