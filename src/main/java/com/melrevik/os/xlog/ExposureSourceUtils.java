/*
 * Returns true only when an exposure JSON string has a top-level sourceFrom of 130. Empty input or
 * invalid JSON gives false, and so does a missing key, because optInt then returns 0.
 */
package com.melrevik.os.xlog;

import android.text.TextUtils;

import org.json.JSONObject;

public class ExposureSourceUtils
{
	public static boolean isSource130(String exposureData) {
		if (TextUtils.isEmpty(exposureData)) {
			return false;
		}
		try {
			JSONObject json = new JSONObject(exposureData);
			return json.optInt("sourceFrom") == 130;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
