/*
 * Runnable that sends a JSON payload with an X-APIKEY header to a URL through AppLog's network
 * client, then reports the outcome to a UserProfileCallback on the main thread. With no network it
 * posts a failure with code 0 and skips the request. Any exception from the request posts a
 * failure with code 1, and otherwise a success runnable is posted.
 */
package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.profile.UserProfileCallback;
import com.bytedance.common.utility.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class CallConfig implements Runnable{
    public String url;
    public String apiKey;
    public String payload;
    /**
     * One handler bound to the main looper is shared by all instances, so callbacks run on the UI
     * thread whatever thread runs this.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final UserProfileCallback callback;
    public Context context;

    public CallConfig(String url, String apiKey, String payload, UserProfileCallback callback, Context context) {
        this.url = url;
        this.apiKey = apiKey;
        this.payload = payload;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            if(!NetworkUtils.isNetworkAvailable(context)){
                mainHandler.post(new ProfileFailRunnable(this, 0));
                return;
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("X-APIKEY", apiKey);
            // The response body is ignored, so success means only that the post returned without
            // throwing; getBytes uses the platform default charset.
            AppLog.getNetworkClient().post(url,payload.getBytes(),headers);
            mainHandler.post(new ProfileSuccessRunnable(this));
        } catch (Throwable throwable) {
            Logger.error("", throwable);
            mainHandler.post(new ProfileFailRunnable(this, 1));
        }
    }
}
