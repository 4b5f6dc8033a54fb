/*
 * Shows the account-unregister web page. When content is set up, it reads the cookie string stored
 * under user-info key 12 and parses out its i and s values. It signs them with the encrypt key and
 * loads the log-off URL with that signature appended. The page calls back through a
 * WebViewUserCenterBridge installed as the JS bridge. After that bridge reports a logout, each
 * canGoBack call posts a successful SignOutResultEvent.
 */
package com.zenretec.ui.account;

import android.text.TextUtils;

import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.account.model.event.SignOutResultEvent;
import com.zenretec.ui.base.activity.bridge.WebViewAppFragment;
import com.zenretec.util.SignUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UnRegisterWebViewFragment extends WebViewAppFragment {

    @Override
    protected void initWebBridge() {
        // Without a WebView there is nothing to attach the JavaScript object to, so no bridge is
        // created.
        if (null == webView) {
            return;
        }
        bridge = new WebViewUserCenterBridge(getActivity(), webView, getFromWhere());
        bridge.setPageView(this);
    }

    private String buildUnregisterUrl() {

        Map<String, String> kvMap = parseUserInfoParams();

        // 拼接sign
        String param = "passid=" + kvMap.get("i") + "&sid=" + kvMap.get("s")
                + UserCenterManager.getInstance().getEncryptKey();
        // Example: with i=123 and s=abc the signed text is "passid=123&sid=abc" followed directly
        // by the encrypt key; a missing key puts the text "null" in its place.
        String sign = SignUtils.sign(param);

        // The signature is appended after the log-off URL's trailing slash, becoming its last path
        // segment.
        return UserCenterManager.getInstance().getLogOffUrl() + sign;
    }

    private Map<String, String> parseUserInfoParams() {
        String cookieStr = Account.getExistedInstance().getUserInfo(
                12, ActivityTracker.getContext());
        Map<String, String> infoMap = new HashMap<>();

        if (TextUtils.isEmpty(cookieStr)) {
            return infoMap;
        }

        try {
            // A decoding failure is only logged; parsing continues on the undecoded string.
            cookieStr = URLDecoder.decode(cookieStr, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String paramStr = cookieStr;
        // A value starting with "I=i=" loses its first two characters, so "I=i=123&s=abc" becomes
        // "i=123&s=abc" and then maps i to 123 and s to abc.
        if (cookieStr.startsWith("I=i=")) {
            paramStr = cookieStr.substring(2);
        }
        String[] uri = paramStr.split("[&]");
        if (uri.length <= 0) {
            return infoMap;
        }
        String[] pairStr;
        for (String aUri : uri) {
            pairStr = aUri.split("[=]");
            // A part without "=" maps its key to an empty string; for "a=b=c" only "b" is kept; a
            // repeated key keeps its last value.
            if (pairStr.length <= 1) {
                infoMap.put(pairStr[0], "");
            } else {
                infoMap.put(pairStr[0], pairStr[1]);
            }
        }

        return infoMap;
    }

    @Override
    protected void initContent() {
        if (webView != null) {
            String url = buildUnregisterUrl();

            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
                // pageStarted is set only when a non-empty URL was actually loaded.
                pageStarted = true;
            }
        }
    }

    @Override
    public boolean canGoBack() {
        // With the user-center bridge this always returns false, and each call made after a logout
        // posts another successful SignOutResultEvent; otherwise the answer comes from
        // webLayout.isTrackingReady, or false without a layout.
        if (bridge instanceof WebViewUserCenterBridge) {
            // 用户已成功注销，通知主页对界面刷新
            if (((WebViewUserCenterBridge)bridge).isLoggedOut()) {
                SignOutResultEvent signOutResultEvent = new SignOutResultEvent();
                signOutResultEvent.success = true;
                EventBus.getDefault().post(signOutResultEvent);
            }
        } else {
            if (webLayout != null) {
                return webLayout.isTrackingReady();
            }
        }

        return false;
    }

    @Override
    protected void handleUnresolvedIntent() {
    }
}
