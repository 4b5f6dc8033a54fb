/*
 * Fills request parameter maps with app identity values and turns a snapshot of device, network,
 * location, OS and ROM details into one JSON string. ProxyCall calls addAppParams to add version
 * code, channel and package name to non-external requests, and stores the result of
 * buildDeviceInfoJson under the key terminal.
 */
package com.zenretec.library.http;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.zenretec.library.util.AndroidVersion;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.HarmonyUtils;
import com.zenretec.library.util.LocationCache;
import com.zenretec.library.util.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {


    /**
     * Writes three string entries into the caller's map, with values read from AppInfo2.
     */
    public static void addAppParams(Map<String, String> params) {
        if (params == null) {
            params = new ArrayMap<>();
        }
        // The integer version code becomes text by string concatenation.
        params.put("zsVerCode", AppInfo2.getVersionCode() + "");
        params.put("zsChannel", AppInfo2.getChannel());
        params.put("zsPackageName", AppInfo2.getPackageName());
    }

    /**
     * Builds a new map on every call, so each request gets a fresh snapshot, including the
     * timestamp.
     */
    public static String buildDeviceInfoJson() {
        Map<String, String> map = new HashMap<>();
        map.put("imei", DeviceInfo.getImei());
        map.put("mac", DeviceInfo.getMac());
        map.put("imsi", DeviceInfo.getImsi());
        map.put("adid", DeviceInfo.getAndroidId());
        map.put("brand", DeviceInfo.getBrand());
        map.put("model", DeviceInfo.getModel());
        map.put("resolution", DeviceInfo.getResolution());
        map.put("netinfo", DeviceInfo.getNetworkType());
        map.put("geo", LocationCache.getGeo());
        map.put("locationInfo", LocationCache.getLocationInfo());
        map.put("osVerName", AndroidVersion.getOsVersionName());
        map.put("osVerCode", AndroidVersion.getOsVersionCode() + "");
        map.put("50uuid", DeviceInfo.getWlbUuid());
        map.put("50uid", DeviceInfo.getWlbUid());
        map.put("userAgent", WebViewUtils.getUserAgent());
        map.put("iccid", DeviceInfo.getIccid());
        long curTime = System.currentTimeMillis();
        // The timestamp is in whole seconds: 12345 ms divided by 1000 gives 12, because integer
        // division drops the remainder.
        map.put("timestamp", curTime / 1000 + "");
        map.put("oaid", DeviceInfo.getOaid());

        map.put("romName", AndroidVersion.getRomName());
        map.put("romVersion", AndroidVersion.getRomVersion());
        map.put("targetSDKVersion", String.valueOf(DeviceInfo.getTargetSdkVersion()));

        map.put("cpuCores", DeviceInfo.getCpuCount() + "");
        map.put("hmBrand", HarmonyUtils.getOsName());
        map.put("hmVersion", HarmonyUtils.getHarmonyVersion());
        // System.getProperty may throw a SecurityException; any throwable is swallowed and
        // httpAgent is then simply not added.
        try {
            map.put("httpAgent", System.getProperty("http.agent"));
        } catch (Throwable ignore) {

        }
        // HashMap iteration order is unspecified, so key order in the JSON is not fixed; Gson's
        // default settings leave out entries whose value is null.
        return new Gson().toJson(map);
    }



}
