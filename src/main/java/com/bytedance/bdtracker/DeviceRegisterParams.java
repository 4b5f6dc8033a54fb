package com.bytedance.bdtracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the device parameters of the register request.
 */
public interface DeviceRegisterParams {
    void fillRegisterParams(JSONObject header) throws JSONException;
}
