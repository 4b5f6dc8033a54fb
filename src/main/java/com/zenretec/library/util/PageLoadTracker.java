package com.zenretec.library.util;

import android.webkit.WebView;

import com.zenretec.library.ui.listener.OnPageLoadListener;

/**
 * WebLayout reports each page load here. isReady is what the back handlers ask: it goes back one page
 * when the WebView has history, and they close their screen when it could not.
 */
public class PageLoadTracker {

    private OnPageLoadListener onPageLoadListener;

    public void setOnPageLoadListener(OnPageLoadListener listener) {
        onPageLoadListener = listener;
    }

    public void onPageStarted() {
    }

    public void onPageFinished(String url) {
    }

    public boolean isReady(WebView webView) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
