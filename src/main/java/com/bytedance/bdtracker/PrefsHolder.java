package com.bytedance.bdtracker;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.applog.InitConfig;

import org.json.JSONObject;

/**
 * The SDK's stored state: configPrefs for ids and settings from the server, trackPrefs for what
 * the app tracks.
 */
public class PrefsHolder {
    public final Application application;
    public final InitConfig initConfig;
    public final SharedPreferences configPrefs;
    public final SharedPreferences trackPrefs;

    public PrefsHolder(Application application, InitConfig initConfig) {
        this.application = application;
        this.initConfig = initConfig;
        this.configPrefs = application.getSharedPreferences("applog_stats_" + initConfig.getAid(), Context.MODE_PRIVATE);
        this.trackPrefs = application.getSharedPreferences("applog_track_" + initConfig.getAid(), Context.MODE_PRIVATE);
    }

    /**
     * Key of the ssid the log server gave.
     */
    public String getSsidKey() {
        return "ssid";
    }

    public String getChannel() {
        return initConfig.getChannel();
    }

    /**
     * The A/B test config the server sent, by key: {"key": {"vid": ..., "val": ...}}.
     */
    public JSONObject getAbConfig() {
        try {
            return new JSONObject(configPrefs.getString("ab_configure", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public String getAbSdkVersion() {
        return configPrefs.getString("ab_sdk_version", "");
    }
}
