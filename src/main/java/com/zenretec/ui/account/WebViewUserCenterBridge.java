/*
 * Connects the unregister web page to the app through a JavaScript object named UserCenter. Its
 * getSource returns the stored cookie AES-encrypted, with a mid, a timestamp in seconds and a
 * signature. Its userLogout signs the account out and sets the loggedOut flag.
 * UnRegisterWebViewFragment reads that flag through isLoggedOut from canGoBack.
 */
package com.zenretec.ui.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.app.core.WebJsManager;
import com.zenretec.library.util.AesCipher;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.model.Account;
import com.zenretec.util.SignUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class WebViewUserCenterBridge extends WebJsManager {

    private static final String JS_INTERFACE_NAME = "UserCenter";

    private static final String MID_KEY = "mid";
    private static final String TIMESTAMP_KEY = "timestamp";
    private static final String SOURCE_KEY = "source";
    private static final String SIGN_KEY = "sign";

    private static final String UC_KEY_PARAM = "UCKey";

    /**
     * Set by userLogout on the JavaScript bridge thread and read by isLoggedOut on the UI side;
     * AtomicBoolean makes the write visible across threads. Nothing in this class resets it to
     * false.
     */
    private AtomicBoolean loggedOut = new AtomicBoolean(false);

    public WebViewUserCenterBridge(FragmentActivity activity, WebView webView, int fromWhere) {
        super(activity, webView, fromWhere);
        // Registers the JavaScript object at construction, not only on later resumes.
        onResume();
    }

    private synchronized void markLoggedOut() {
        loggedOut.set(true);
    }

    public synchronized boolean isLoggedOut() {
        return loggedOut.get();
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onResume() {
        if (webView != null) {
            webView.addJavascriptInterface(new JsBridge(this), JS_INTERFACE_NAME);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void executeScript(String script) {
    }

    /**
     * Static, with a weak reference, so the object handed to the WebView does not keep the bridge
     * alive.
     */
    private static class JsBridge {
        private WeakReference<WebViewUserCenterBridge> activityRef;

        JsBridge(WebViewUserCenterBridge activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Keys are sorted, so for mid, source and timestamp the text is
         * "mid=..&source=..&timestamp=..&UCKey=" followed by the UC key, then passed to
         * SignUtils.sign. A null or empty map yields null, and a null value is written as "null".
         */
        private String buildSign(final Map<String, String> params) {
            String sign = null;

            if (params != null && params.size() > 0) {
                ArrayList<String> keys = new ArrayList<>(params.keySet());
                Collections.sort(keys);

                StringBuilder stringBuilder = new StringBuilder();
                for (String key : keys) {
                    String value = params.get(key);
                    stringBuilder.append(key).append("=").append(value).append("&");
                }
                sign = stringBuilder.append(UC_KEY_PARAM).append("=").append("YOUR_UC_KEY").toString();
                sign = SignUtils.sign(sign);
            }

            return sign;
        }

        /**
         * 获取源数据
         */
        @JavascriptInterface
        public String getSource() {
            // 获取源数据
            String source = Account.getExistedInstance().getUserInfo(12, ActivityTracker.getContext());
            // The value under key 12 is encrypted before leaving the app; the same encrypted
            // string is both signed and returned.
            source = AesCipher.encrypt(source);
            // Seconds, not milliseconds: 12345678 ms becomes the string "12345"; the JSON below
            // reuses this exact string so it matches the signature.
            long timestamp = System.currentTimeMillis() / 1000;
            String timestampStr = timestamp + "";
            Map<String, String> params = new HashMap<>();
            params.put(MID_KEY, "YOUR_UC_MID");
            params.put(SOURCE_KEY, source);
            params.put(TIMESTAMP_KEY, timestampStr);
            String sign = buildSign(params);

            JSONObject jsonObject = null;
            String jsonStr = "";
            // A JSON failure is only logged, and the page then receives an empty string.
            try {
                jsonObject = new JSONObject();

                jsonObject.put(MID_KEY, "YOUR_UC_MID")
                        .put(SOURCE_KEY, source)
                        .put(TIMESTAMP_KEY, timestampStr)
                        .put(SIGN_KEY, sign);
                jsonStr = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonStr;
        }

        /**
         * 用户注销回调接口
         */
        @JavascriptInterface
        public void userLogout(String source) {
            // The source argument is not used. Sign-out always happens, but the flag is set only
            // if the bridge has not been garbage-collected.
            AccountSignOutHelper accountSignOutHelper = new AccountSignOutHelper();
            accountSignOutHelper.signOut(ActivityTracker.getContext());

            // 标记已登出
            WebViewUserCenterBridge mActivity = activityRef.get();
            if (mActivity != null) {
                mActivity.markLoggedOut();
            }
        }

        @JavascriptInterface
        public void onError(String loginMid, String errMsg) {
        }
    }
}
