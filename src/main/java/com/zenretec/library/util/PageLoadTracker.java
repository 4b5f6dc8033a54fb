package com.zenretec.library.util;

import android.webkit.WebView;

import com.zenretec.library.ui.listener.OnPageLoadListener;

/**
 * Follows the loading state of one WebView. isReady is what the back handlers ask: it goes back one
 * page when the WebView has history, and they close their screen when it could not.
 */
public class PageLoadTracker {

    private OnPageLoadListener onPageLoadListener;
    private boolean loading;
    private boolean finished;
    private String finishedUrl;

    public void setOnPageLoadListener(OnPageLoadListener listener) {
        onPageLoadListener = listener;
    }

    public void onPageStarted() {
        loading = true;
        finished = false;
    }

    public void onPageFinished(String url) {
        loading = false;
        finished = true;
        finishedUrl = url;
    }

    public boolean isReady(WebView webView) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
