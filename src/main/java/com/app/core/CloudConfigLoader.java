/*
 * Builds an SdkConfig2 from a JSON asset bundled with the app, laying the caller's project name,
 * SDK version and multi-process flag over the parsed object. readConfigJson reads the asset once
 * and keeps the text in a static cache that later calls return directly. buildSdkConfig parses
 * that text again on each call, so its edits to the JSONObject never reach the cache. Any failure
 * is logged and turns into a null config or an empty string.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalbevan.shell.SdkConfig2;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class CloudConfigLoader {
    private static final String KEY_OPEN_SDK_VER = "openSdkVer";
    private static final String KEY_WLB_PROJECT_NAME = "wlbProjectName";
    private static final String KEY_SUPPORT_MULTI_PROCESS = "supportMutiProccess";
    /**
     * Holds the asset text after the first successful read; it stays unset when reading fails, so
     * the next call tries the asset again.
     */
    private static String configCache;

    @Nullable
    public static SdkConfig2 buildSdkConfig(@NonNull Context context,
                                            String wlbProjectName,
                                            String sdkVersion,
                                            boolean supportMultiProcess) {
        try {
            String jsonConfig = readConfigJson(context);
            JSONObject jsonObject = new JSONObject(jsonConfig);
            // A null or empty argument keeps the asset's own value, but the multi-process flag is
            // always written and replaces any value from the asset.
            if (!TextUtils.isEmpty(wlbProjectName)) {
                jsonObject.put(KEY_WLB_PROJECT_NAME, wlbProjectName);
            }
            if (!TextUtils.isEmpty(sdkVersion)) {
                jsonObject.put(KEY_OPEN_SDK_VER, sdkVersion);
            }
            jsonObject.put(KEY_SUPPORT_MULTI_PROCESS, supportMultiProcess);
            jsonConfig = jsonObject.toString();
            // optString yields "" when appId or pluginJarChannel is absent, so a missing key still
            // produces a config.
            return new SdkConfig2(jsonObject.optString("appId"),
                    jsonObject.optString("pluginJarChannel"),
                    jsonConfig);
        } catch (Exception e) {
            Logger.errorWithThrowable("getConfig", "fail: ", e);
        }
        // A missing asset makes readConfigJson return "", which the JSONObject constructor
        // rejects, so that case also ends here with null.
        return null;
    }

    public static String readConfigJson(Context context) {
        if (!TextUtils.isEmpty(configCache)) {
            return configCache;
        }
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStreamReader inputStreamReader =
                     new InputStreamReader(context.getAssets().open("cloud_ad_config.json"));
             BufferedReader bf = new BufferedReader(inputStreamReader)) {
            String line;
            // readLine drops line terminators and nothing is appended between lines, so the cached
            // text is the whole file joined onto one line.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            configCache = stringBuilder.toString();
            return configCache;
        } catch (Exception e) {
            Logger.errorWithThrowable("getConfig", "fail: ", e);
        }
        return "";
    }
}
