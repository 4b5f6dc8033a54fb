/*
 * Base for bridging a WebView page to the app: subclasses implement lifecycle and script
 * execution, while the inner JsInterface lets page JavaScript fetch user info, encrypt and decrypt
 * data, start login, send events, close the page and queue scripts. The bridge and host share the
 * destroyed flag, the current PageView and a pending script. destroy clears the page and sets the
 * flag, after which posted UI actions and script injection are skipped. A script queued by
 * doLoadJsAction runs only when the host calls runPendingScript, and visibility changes reach the
 * page through its visibilityChange function.
 */
package com.app.core;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.melrevik.os.download.DownloadTaskManager;
import com.zenretec.library.http.CommonParams;
import com.zenretec.library.security.SecJob;
import com.zenretec.library.util.AesCipher;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.topic.view.PageView;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * js 管理类
 *
 */
public abstract class WebJsManager {

    protected static final String[] BUTTON_LABELS = {"下载", "等待中", "暂停", "直接下载", "继续", "重试", "检测中", "安装中", "升级", "安装", "打开"};
    private static final String TAG = "JSManager";

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_ACTIVE = 1;

    /**
     * Written by doLoadJsAction on the bridge thread and read by runPendingScript. It is never
     * cleared, so each runPendingScript call injects the same script again.
     */
    private String pendingScript;

    /**
     * Set by destroy. The posted bridge actions and the script injection check it so they stop
     * touching the WebView or account screens after teardown.
     */
    protected boolean destroyed = false;
    /**
     * Last value passed to setVisible, starting as true; notifyVisibility sends it again.
     */
    private boolean visible = true;
    protected FragmentActivity activity;
    protected WebView webView;
    protected DownloadTaskManager downloadManager;
    protected CleanStateManager settingsManager;
    protected int downPage;
    public final AtomicBoolean isFinished;
    protected PageView pageView;


    public WebJsManager(FragmentActivity activity, WebView webView, int downPage) {
        this.activity = activity;
        this.webView = webView;
        this.downloadManager = DownloadTaskManager.getInstance();
        this.settingsManager = CleanStateManager.getInstance();
        this.downPage = downPage;
        isFinished = new AtomicBoolean(false);
    }

    public abstract void onResume();

    public void onStart() {
    }

    public abstract void onPause();

    public void onStop() {
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void executeScript(String nextPage);

    public void onTypeChanged(int status) {
    }

    public abstract void onDestroy();

    protected int getDownPage() {
        return downPage;
    }

    /**
     * Reads seven fields from the existing Account by numeric selector. If a put throws, the
     * fields added before it are still returned, so the JSON can be partial.
     */
    protected String getUserInfoJson() {
        Account account = Account.getExistedInstance();
        JSONObject result = new JSONObject();
        try {
            result.put("uid", account.getUserInfo(2, ActivityTracker.getContext()))
                    .put("uname", account.getUserInfo(1, ActivityTracker.getContext()))
                    .put("passid", account.getUserInfo(5, ActivityTracker.getContext()))
                    .put("lastToken", account.getUserInfo(12, ActivityTracker.getContext()))
                    .put("avatar", account.getUserInfo(6, ActivityTracker.getContext()))
                    .put("regType", account.getUserInfo(7, ActivityTracker.getContext()))
                    .put("phone", account.getUserInfo(4, ActivityTracker.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    class JsInterface {

        @JavascriptInterface
        public String getUserInfo() {
            // Returns "{}" when no local account exists, so the page always receives valid JSON.
            if (Account.getExistedInstance().isLocalExisted()) {
                return getUserInfoJson();
            }
            return new JSONObject().toString();
        }

        @JavascriptInterface
        public String getZSVersion() {
            JSONObject result = new JSONObject();
            try {
                result.put("packageName", "com.octopus.clean")
                        .put("versionName", "1.0")
                        .put("versionCode", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result.toString();
        }

        /**
         * The page's JSON is parsed, and empty or invalid input becomes an empty object. Device
         * info is added under "terminal" and the whole object is encrypted with SecJob. The result
         * is JSON with the ciphertext as "zsData" plus the common app parameters, and zsData is ""
         * if encryption throws.
         */
        @JavascriptInterface
        public String encode(String params) {
            Map<String, String> result = new ArrayMap<>();
            JSONObject postInfo = null;
            try {
                if (!TextUtils.isEmpty(params)) {
                    postInfo = new JSONObject(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (postInfo == null) {
                postInfo = new JSONObject();
            }
            String encodeStr = "";
            try {
                postInfo.put("terminal", CommonParams.buildDeviceInfoJson());
                encodeStr = SecJob.encrypt(ActivityTracker.getContext(), postInfo.toString(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.put("zsData", encodeStr);
            CommonParams.addAppParams(result);
            return new Gson().toJson(result);
        }

        /**
         * Expects {"str": ciphertext} and returns its AesCipher decryption. Empty input or any
         * parse or decrypt exception yields "".
         */
        @JavascriptInterface
        public String decodeStr(String params) {
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(params);
                    return AesCipher.decrypt(jsonObject.optString("str"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        @JavascriptInterface
        public void setConfigParams(String params) {
            // Only the "platform" field is used. Copying pageView to a local keeps the null check
            // and the call on the same object even if destroy clears the field in between.
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    if (jsonObject.has("platform")) {
                        String platform = jsonObject.getString("platform");
                        PageView currentPage = pageView;
                        if (currentPage != null) {
                            currentPage.setPlatformParams(platform);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void goLogin() {
            // Does nothing when a local account is already logged in. Unlike login, it calls
            // UserCenterManager on the bridge thread without checking destroyed.
            if (Account.getExistedInstance().isLocalAccountLogin(ActivityTracker.getContext())) {
                return;
            }
            UserCenterManager.getInstance().login();
        }

        @JavascriptInterface
        public void login() {
            // Posted to the main thread and dropped if the manager is destroyed before it runs.
            ThreadUtils.executeOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        UserCenterManager.getInstance().login();
                    }
                }
            });
        }

        @JavascriptInterface
        public void gotoBindPhone() {
            ThreadUtils.executeOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        // Without a local account, the user is sent to login instead of phone
                        // binding.
                        if (Account.getExistedInstance().isLocalExisted()) {
                            UserCenterManager.getInstance().bindPhone(activity);
                        } else {
                            UserCenterManager.getInstance().login();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void sendEvent(String params) {
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(params);
                    // Only the "event" field is forwarded; when it is missing, optString passes an
                    // empty name.
                    StatisticSpec.sendEvent(jsonObject.optString("event"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void closePage() {
            ThreadUtils.executeOnMain(new Runnable() {
                @Override
                public void run() {
                    // Checked on the main thread because destroy can null pageView between posting
                    // and running.
                    if (pageView != null) {
                        pageView.closeWebview();
                    }
                }
            });
        }

        @JavascriptInterface
        public void doLoadJsAction(final String jsUrl) {
            if (!TextUtils.isEmpty(jsUrl)) {
                // Only stores the script for a later runPendingScript call. A URL that is not a
                // network URL yields "", which replaces any earlier script with nothing to run.
                pendingScript = buildLoadScript(jsUrl);
            }
        }

        @JavascriptInterface
        public void clearHistory() {
            ThreadUtils.executeOnMain(new Runnable() {
                @Override
                public void run() {
                    if (webView != null && !destroyed) {
                        webView.clearHistory();
                    }
                }
            });
        }

        private String buildLoadScript(String url) {
            // URLUtil.isNetworkUrl accepts only http and https URLs, so any other scheme produces
            // no script.
            if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
                return "";
            }
            return "var newscript = document.createElement(\"script\");" + "newscript.src=\"" + url + "\";" + "document.body.appendChild(newscript);";
        }

        @JavascriptInterface
        public void addRefererHeader(String url, String referer) {
            // Both values must be non-empty, and nothing happens when no PageView is attached.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(referer)) {
                PageView currentPage = pageView;
                if (currentPage != null) {
                    currentPage.addHeaderReferer(url, referer);
                }
            }
        }

    }

    private void dispatchVisibility(int status) {

        if (webView == null || destroyed) {
            return;
        }

        // Builds {"visibility":status} and passes it as a single-quoted string to the page's
        // global function. For example, status 1 gives
        // javascript:visibilityChange('{"visibility":1}').
        String jsStr = "";

        try {
            jsStr = new JSONObject().put("visibility", status).toString();
        } catch (Throwable t) {
        }
        if (!TextUtils.isEmpty(jsStr)) {
            webView.loadUrl("javascript:visibilityChange('" + jsStr + "')");
        }
    }

    public void destroy() {
        // Clears only the page reference and the flag; the WebView itself is left alone.
        pageView = null;
        destroyed = true;
    }

    public void setVisible(boolean visible2) {
        // true sends STATUS_IDLE (0) and false sends STATUS_ACTIVE (1), and the value is kept for
        // notifyVisibility.
        visible = visible2;
        dispatchVisibility(visible2 ? STATUS_IDLE : STATUS_ACTIVE);
    }

    public void notifyShow() {
        // Always sends STATUS_ACTIVE, whatever the stored visible flag says.
        dispatchVisibility(STATUS_ACTIVE);
    }

    public void runPendingScript() {
        if (webView == null || destroyed || TextUtils.isEmpty(pendingScript)) {
            return;
        }
        webView.loadUrl("javascript:" + pendingScript);
    }

    public void notifyVisibility() {
        // Resends the value last given to setVisible, or STATUS_IDLE (0) if setVisible was never
        // called.
        dispatchVisibility(visible ? STATUS_IDLE : STATUS_ACTIVE);
    }

    public void setPageView(PageView pageView2) {
        pageView = pageView2;
    }
}
