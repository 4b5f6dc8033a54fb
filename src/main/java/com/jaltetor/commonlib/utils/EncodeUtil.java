package com.jaltetor.commonlib.utils;

import android.util.Base64;

import org.json.JSONObject;

import java.util.Map;

/**
 * Packs the request parameters into the "data" field: the parameters as a JSON object, Base64
 * encoded. AUTH_KEY names that packing to the server.
 */
public class EncodeUtil {
    public static final String AUTH_KEY = "base64_json";

    public static String dateEncode(Map<String, String> params) {
        String json = new JSONObject(params).toString();
        try {
            return Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
