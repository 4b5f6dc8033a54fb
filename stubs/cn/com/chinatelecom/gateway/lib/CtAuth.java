// Stand-in for the China Telecom one-tap sign-in SDK (not served by any registry): the carrier gateway cannot be
// reached, so nobody is signed in; every pre-login request ends in a failure result.
package cn.com.chinatelecom.gateway.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void requestPreMobile(Context context, String appId, String appSecret, String type,
                                        final PreCodeListener listener) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("result", -1);
            result.put("message", "carrier sign-in not available");
        } catch (JSONException ignored) {
        }
        handler.post(() -> listener.onResult(result.toString()));
    }
}
