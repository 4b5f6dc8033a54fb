/*
 * Runs a bridge-enabled WebView as a full activity, driven by intent extras. onCreate sets the
 * layout from getLayoutId and calls init. init reads the URL, title and progress flag, registers
 * the bridge when the view is a BridgeWebView2, runs the initWebSettings and initDownloadListener
 * hooks, installs a listener that forwards to the overridable hook methods, loads the URL and sets
 * the title. App launches from the page are never whitelisted, and back presses follow the same
 * intercept-or-close rule as the fragment.
 */
package com.zenretec.ui.base.activity.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.light2345.xbridge.XBridge;
import com.app.core.WebBridgeHandler;
import com.zenretec.R;
import com.zenretec.library.ui.listener.OnPageLoadListener;
import com.zenretec.library.ui.widget.BridgeWebLayout;
import com.zenretec.library.ui.widget.BridgeWebView2;
import com.zenretec.ui.base.activity.ImmersiveActivity;
import com.zenretec.ui.topic.view.PageView;
import com.zenretec.ui.widget.TitleBar;

import java.util.Map;

public class BridgeWebViewActivity extends ImmersiveActivity implements PageView {


    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "keytitle";
    public static final String EXTRA_HIDE_PROGRESS = "key_hide_progress";


    private static final String TAG = BridgeWebViewActivity.class.getName();
    protected WebView webView;
    protected BridgeWebLayout webLayout;
    private TitleBar titleBar;
    private WebBridgeHandler bridgeHandler;

    private XBridge xBridge = new XBridge();

    /**
     * Ignored here; getHeaderMap below always returns null, so no Referer header is ever added.
     */
    @Override
    public void addHeaderReferer(String wxpayUrl, String referer) {

    }

    /**
     * A back press is handed to the page when the page has intercepted it; otherwise the activity
     * finishes only while the layout reports isTrackingReady as false, and in any other case
     * nothing happens.
     */
    public void goBack() {
        if (bridgeHandler != null && bridgeHandler.backPressIntercepted.get()) {
            bridgeHandler.notifyBackPressed();
        } else if (webLayout != null && !webLayout.isTrackingReady()) {
            finish();
        }
    }

    protected void initDownloadListener() {
        // Any download started by the page closes the activity instead of downloading.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                BridgeWebViewActivity.this.finish();
            }
        });
    }

    @Override
    public void closeWebview() {
        finish();
    }

    protected void init() {
        webLayout = findViewById(R.id.web_layout);
        // The title bar is looked up before the null check, but a null WebView finishes the
        // activity before any extras are read.
        webView = webLayout.getWebView();
        titleBar = findViewById(R.id.title_bar_layout);
        if (webView == null) {
            finish();
            return;
        }
        // A missing extra later yields null; TextUtils.isEmpty treats null as empty, so no URL is
        // loaded in that case.
        String url = "", title = "";
        Intent intent = getIntent();
        if (intent != null) {
            if (getIntent().getBooleanExtra(EXTRA_HIDE_PROGRESS, false)) {
                webLayout.hideProgressBar();
            }
            url = getIntent().getStringExtra(EXTRA_URL);
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }

        if (webView instanceof BridgeWebView2) {
            bridgeHandler = new WebBridgeHandler(this, (BridgeWebView2) webView, getFromWhere());
            xBridge.enableDebug(false);
            xBridge.registerHandler((BridgeWebView2) webView, bridgeHandler);
            bridgeHandler.setPageView(this);
        }
        // Called before the listener is set and the URL is loaded, so subclass settings apply to
        // the first request.
        initWebSettings();
        initDownloadListener();
        webLayout.setOnPageLoadListener(new OnPageLoadListener() {
            @Override
            public void finishActivity() {
                BridgeWebViewActivity.this.finish();
            }

            @Override
            public void onReceivedError() {
                onReceivedErrorHook();
            }

            @Override
            public void onPageFinished(String url) {
                onPageFinishedHook();
            }

            @Override
            public void onPageStarted(String url) {
                onPageStartedHook();
            }

            @Override
            public boolean isDeeplinkWhite(Intent intent) {
                // Every launch is refused, whatever the intent.
                return false;
            }

            @Override
            public void onPageDeepLinkJump(String schemeUrl) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void showCloseView() {
                //不显示
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            }

            @Override
            public Map<String, String> getHeaderMap(String url) {
                return null;
            }

            @Override
            public void onDeepLinkAppUninstall(String schemeUrl) {

            }
        });


        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);

        // Receives null when the title extra is absent.
        titleBar.setTitle(title);
    }

    protected void onReceivedErrorHook() {
    }

    protected void initWebSettings() {

    }


    @Override
    public void openNewWebview(String url, String title, String showCloseButton) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does not call super, so every back press goes through goBack's intercept-or-close logic.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init, because init looks up its views by id.
        setContentView(getLayoutId());
        init();
    }

    /**
     * Subclasses may return another layout, but it must contain web_layout and title_bar_layout
     * for init to find them.
     */
    protected int getLayoutId() {
        return R.layout.activity_bridge_activity;
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity's own teardown.
        webLayout.destroyWebView();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the bridge is told the page is hidden; the layout is not paused here.
        if (bridgeHandler != null) {
            bridgeHandler.notifyVisibilityChange(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webLayout.resume();
        if (bridgeHandler != null) {
            bridgeHandler.notifyVisibilityChange(true);
        }
    }

    protected void onPageFinishedHook() {
    }

    protected void onPageStartedHook() {
    }


    /**
     * Ignored in this activity; no platform-tagged events are sent from here.
     */
    @Override
    public void setPlatformParams(String platform) {

    }


}
