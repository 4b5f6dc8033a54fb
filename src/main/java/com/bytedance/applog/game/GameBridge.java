/*
 * Gives a Unity game a string-only way to drive AppLog: every method forwards to a static AppLog
 * call, and JSON payloads arrive as text that is parsed into JSONObject before forwarding. init
 * assembles an InitConfig from its arguments, optionally attaching a Logcat logger and a custom
 * host built with UrlConfig.create, then resolves the Activity and hands both to AppLog. The
 * activity field is the only state kept between calls.
 */
package com.bytedance.applog.game;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.UrlConfig;
import com.bytedance.bdtracker.oo00o;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 为游戏（Unity）提供的调用接口
 */
public class GameBridge {

    /**
     * May be set by the caller before init; if still null, init tries to read it from the Unity
     * player by reflection.
     */
    public Activity activity;

    /**
     * Steps run in a fixed order: config options and the optional logger and host go onto the
     * config before the final AppLog call receives it together with the activity.
     */
    public void init(String appId, String channel, boolean debug, boolean encrypt,
                     boolean log, String host) {

        InitConfig config = new InitConfig(appId, channel);

        config.Oooooo(debug);
        // The encrypt flag goes to a static AppLog call rather than onto the config.
        com.bytedance.applog.AppLog.o0OOO0o(encrypt);
        if (log) {
            // Forwards each message and its throwable to Logcat at debug level under the tag
            // "AppLog".
            config.o00000(new ILogger() {
                @Override
                public void log(String msg, Throwable e) {
                    Log.d("AppLog", msg, e);
                }
            });
        }

        // A null or empty host leaves the config's URLs untouched; a non-empty one gets a single
        // app-log endpoint, since no extra hosts are passed.
        if (!TextUtils.isEmpty(host)) {
            // 使用自定义上报域名
            UrlConfig urlConfig = UrlConfig.create(host, null);
            config.o0000OO(urlConfig);
        }

        if (activity == null) {
            try {
                // Reads the static field currentActivity of UnityPlayer; any failure, such as the
                // class or field being absent or the value not being an Activity, is swallowed and
                // leaves activity null, which is then passed on as is.
                Class<?> klass = Class.forName("com.unity3d.player.UnityPlayer");
                activity = (Activity) klass.getDeclaredField("currentActivity").get(klass);
            } catch (Exception e) {
                // ignore
            }
        }
        com.bytedance.applog.AppLog.Oooo00O(activity, config);
    }

    /**
     * Returns the AppLog result unchanged.
     */
    public String getDeviceId() {
        return com.bytedance.applog.AppLog.OooOooo();
    }

    public void flush() {
        com.bytedance.applog.AppLog.OooO0o();

    }

    public String getAbValue(String s, String s2) {
        return com.bytedance.applog.AppLog.OooO0oO(s, s2);
    }

    public String getSessionId() {
        return com.bytedance.applog.AppLog.OooO0oo();

    }

    public String getAppId() {
        return com.bytedance.applog.AppLog.OooO();

    }

    public String getInstallId() {
        return com.bytedance.applog.AppLog.OooOOO0();

    }

    /**
     * Turns the returned value into a string with toString before handing it back.
     */
    public String getHeaderJson() {
        return com.bytedance.applog.AppLog.OooOO0().toString();

    }

    public String getUserId() {
        return com.bytedance.applog.AppLog.OooOOoo();

    }

    public String getAbTestGroup() {
        return com.bytedance.applog.AppLog.OooOoO();

    }

    /**
     * s2 must be JSON object text such as "{\"level\":3}"; if parsing fails the event is not sent
     * and the exception is handed to oo00o.OooO0O0 with an empty message.
     */
    public void trackEvent(String s, String s2) {

        try {
            com.bytedance.applog.AppLog.OoooOOO(s, new JSONObject(s2));
        } catch (JSONException e) {
            oo00o.OooO0O0("", e);

        }
    }

    /**
     * Same parse-then-forward pattern as trackEvent: malformed text skips the AppLog call.
     */
    public void setHeader(String s) {

        try {
            com.bytedance.applog.AppLog.OooooO0(new JSONObject(s));
        } catch (JSONException e) {
            oo00o.OooO0O0("", e);

        }
    }

    public void setCustomProfile(String s) {

        try {
            com.bytedance.applog.AppLog.OooooOo(new JSONObject(s));
        } catch (JSONException e) {
            oo00o.OooO0O0("", e);

        }
    }

    public void setCustomData(String s) {
        try {
            com.bytedance.applog.AppLog.OooooOO(new JSONObject(s));
        } catch (JSONException e) {
            oo00o.OooO0O0("", e);

        }
    }

    public void setAbTestData(String s) {
        try {
            com.bytedance.applog.AppLog.Oooooo0(new JSONObject(s));
        } catch (JSONException e) {
            oo00o.OooO0O0("", e);

        }
    }

    /**
     * Passes the raw string through without any JSON parsing, unlike the setters above.
     */
    public void setAppLogExtra(String s) {
        com.bytedance.applog.AppLog.Oooooo(s);

    }

    public void setUserInfo(String s, String s2) {
        com.bytedance.applog.AppLog.o000000O(s, s2);

    }

    public void setSessionId(String s) {
        com.bytedance.applog.AppLog.o00Oo0(s);

    }

    public void setAppParam(String s) {
        com.bytedance.applog.AppLog.oo0o0Oo(s);

    }

    public void setDeviceParam(String s) {
        com.bytedance.applog.AppLog.o0000O00(s);

    }

}
