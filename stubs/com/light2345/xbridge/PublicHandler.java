// Stand-in for XBridge (com.light2345.xbridge, not served by any registry): the app-side handlers a page
// calls through JsBridge, each registered under its method name.
package com.light2345.xbridge;

import android.content.Context;

import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONObject;

public abstract class PublicHandler {
    public abstract void handlerCustom(Context context, String data, CallBackFunction function);

    public abstract boolean isLogin(Context context, JSONObject data);

    public abstract void goToLogin(Context context, JSONObject data);

    public abstract void openUrlInNewWindow(Context context, String url, JSONObject params);
}
