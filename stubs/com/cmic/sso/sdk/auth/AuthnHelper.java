// Stand-in for the China Mobile one-tap sign-in SDK (not served by any registry): nobody is signed in.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

public class AuthnHelper {
    private static final AuthnHelper INSTANCE = new AuthnHelper();

    public static AuthnHelper getInstance(Context context) {
        return INSTANCE;
    }

    public static void setDebugMode(boolean debug) {
    }

    public void setOverTime(long timeout) {
    }

    public JSONObject getNetworkType(Context context) {
        return new JSONObject();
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

    /** The carrier gateway is not reached: every request ends in a failure code. */
    private static void fail(TokenListener listener) {
        if (listener == null) return;
        try {
            listener.onGetTokenComplete(new JSONObject().put("resultCode", "200025").put("desc", "carrier sign-in not available"));
        } catch (Exception ignored) {
        }
    }
}
