// Stand-in for the China Unicom one-tap sign-in SDK (not served by any registry): nobody is signed in.
package com.unicom.xiaowo.login;

import android.content.Context;
import android.util.Log;

public class UniAuthHelper {
    private static final String NOT_AVAILABLE = "{\"resultCode\":1,\"resultMsg\":\"carrier sign-in not available\"}";
    private static final UniAuthHelper INSTANCE = new UniAuthHelper();

    public static UniAuthHelper getInstance(Context context) {
        return INSTANCE;
    }

    public static void error(String message, Exception e) {
        Log.w("UniAuthHelper", message, e);
    }

    public void init(int connectTimeout, int readTimeout, int totalTimeout, O00000Oo logCallback) {
    }

    public void getLoginPhone(String appId, String appKey, O000000o callback) {
        if (callback != null) callback.O000000o(NOT_AVAILABLE);
    }

    public void getLoginToken(String appId, String appKey, String accessCode, O000000o callback) {
        if (callback != null) callback.O000000o(NOT_AVAILABLE);
    }

    public void getAccessCode(String appId, String appKey, O000000o callback) {
        if (callback != null) callback.O000000o(NOT_AVAILABLE);
    }
}
