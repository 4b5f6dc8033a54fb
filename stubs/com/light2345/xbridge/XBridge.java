// Stand-in for XBridge (com.light2345.xbridge, not served by any registry): the app-side handlers a page
// calls through JsBridge, each registered under its method name.
package com.light2345.xbridge;

import android.content.Context;
import android.util.Log;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;

public class XBridge {
    private static final String TAG = "XBridge";
    private boolean debug;

    public void enableDebug(boolean debug) {
        this.debug = debug;
    }

    public void registerHandler(final BridgeWebView webView, final PublicHandler handler) {
        final Context context = webView.getContext();
        webView.registerHandler("handlerCustom", (data, function) -> {
            log("handlerCustom", data);
            handler.handlerCustom(context, data, function);
        });
        webView.registerHandler("isLogin", (data, function) -> {
            log("isLogin", data);
            boolean login = handler.isLogin(context, parse(data));
            if (function != null) function.onCallBack(String.valueOf(login));
        });
        webView.registerHandler("goToLogin", (data, function) -> {
            log("goToLogin", data);
            handler.goToLogin(context, parse(data));
        });
        webView.registerHandler("openUrlInNewWindow", (data, function) -> {
            log("openUrlInNewWindow", data);
            JSONObject json = parse(data);
            JSONObject params = json.optJSONObject("params");
            handler.openUrlInNewWindow(context, json.optString("url"), params != null ? params : new JSONObject());
        });
    }

    private void log(String name, String data) {
        if (debug) Log.d(TAG, name + ": " + data);
    }

    private static JSONObject parse(String data) {
        try {
            return data == null ? new JSONObject() : new JSONObject(data);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
