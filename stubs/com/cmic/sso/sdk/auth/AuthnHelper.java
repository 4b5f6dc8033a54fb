// Stand-in for the China Mobile one-tap sign-in SDK (not served by any registry): the carrier gateway cannot be
// reached, so nobody is signed in; every number or token request ends in a failure result.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {

    private static AuthnHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
    }

    public void setOverTime(long timeoutMs) {
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        fail(listener);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        fail(listener);
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        fail(listener);
    }

    public JSONObject getNetworkType(Context context) {
        JSONObject result = new JSONObject();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        try {
            result.put("networkType", info == null ? "none" : info.getTypeName());
        } catch (JSONException ignored) {
        }
        return result;
    }

    private void fail(final TokenListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "-1");
            result.put("desc", "carrier sign-in not available");
        } catch (JSONException ignored) {
        }
        handler.post(() -> listener.onGetTokenComplete(result));
    }
}
