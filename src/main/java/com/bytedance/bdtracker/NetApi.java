package com.bytedance.bdtracker;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Single requests to the log server, true when it answered "success".
 */
public final class NetApi {

    /**
     * Reports that the registered device is active, with its header.
     */
    public static boolean sendActivate(String url, JSONObject header) {
        try {
            JSONObject body = new JSONObject();
            body.put("magic_tag", "ss_app_log");
            body.put("header", header);
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            String response = AppLog.getNetworkClient().post(url, body.toString().getBytes("UTF-8"), headers);
            return response != null && "success".equals(new JSONObject(response).optString("message"));
        } catch (Exception e) {
            Logger.log("activate failed", e);
            return false;
        }
    }
}
