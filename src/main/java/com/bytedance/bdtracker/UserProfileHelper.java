package com.bytedance.bdtracker;

import android.os.Handler;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.Level;
import com.bytedance.applog.profile.UserProfileCallback;

import org.json.JSONObject;

/**
 * Sends user profile values to the log server's profile url, on the tracker's thread.
 */
public class UserProfileHelper {

    public static void send(TaskManager tracker, int method, JSONObject profile, UserProfileCallback callback, Handler handler, boolean now) {
        try {
            JSONObject header = tracker.configStore.getHeader();
            JSONObject payload = new JSONObject();
            payload.put("header", header);
            payload.put("event", method == AppLog.PROFILE_SET_ONCE ? "__profile_set_once" : "__profile_set");
            payload.put("params", profile == null ? new JSONObject() : profile);
            payload.put("local_time_ms", System.currentTimeMillis());
            String url = CommonParams.appendParamsToUrl(tracker.context, header, tracker.getUrlConfig().getProfileUrl(), true, Level.L1);
            CallConfig call = new CallConfig(url, AppLog.getAppId(), payload.toString(), callback, tracker.context);
            if (now) {
                call.run();
            } else {
                handler.post(call);
            }
        } catch (Exception e) {
            Logger.log("profile not sent", e);
        }
    }
}
