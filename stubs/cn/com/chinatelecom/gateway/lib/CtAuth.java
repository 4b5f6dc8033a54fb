// Stand-in for the China Telecom one-tap sign-in SDK (not served by any registry): nobody is signed in.
package cn.com.chinatelecom.gateway.lib;

import android.content.Context;

public class CtAuth {
    public static void init(int connectTimeout, int readTimeout, int totalTimeout, O0000Oo0 logListener) {
    }

    /** The carrier gateway is not reached: the result is a failure. */
    public static void requestPreMobile(Context context, String appId, String appSecret, String scene,
                                        PreCodeListener listener) {
        if (listener != null) listener.onResult("{\"result\":-1,\"msg\":\"carrier sign-in not available\"}");
    }
}
