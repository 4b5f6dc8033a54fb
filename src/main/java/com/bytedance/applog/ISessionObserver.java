package com.bytedance.applog;

import org.json.JSONObject;

public interface ISessionObserver {
    void onSessionStart(long timeStamp, String sessionId);

    void onSessionTerminate(long timeStamp, String sessionId, JSONObject appLaunch);

    void onSessionBatchEvent(long timeStamp, String sessionId, JSONObject batchEvent);
}
