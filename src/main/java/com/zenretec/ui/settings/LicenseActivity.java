/*
 * Shows the page whose address is in the agree_url string resource in a WebView that WebViewUtils
 * configures, with caching turned off so each visit loads the page afresh. The WebView is torn
 * down in onDestroy.
 */
package com.zenretec.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenretec.R;
import com.zenretec.library.util.WebViewUtils;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class LicenseActivity extends ImmersiveActivity {

    private WebView webView;

    private void initWebView() {
        webView = findViewById(R.id.webview);
        WebViewUtils.configureWebSettings(webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        String url = getString(R.string.agree_url);
        // An empty resource leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_license);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebViewUtils.destroyWebView(webView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Resumes the WebView JavaScript timers, which apply to every WebView in the process,
            // each time the screen returns to the front.
            webView.resumeTimers();
        }
    }
}
