package com.zenretec.library.util;

import android.webkit.WebView;

import com.zenretec.library.ui.listener.OnPageLoadListener;

/**
 * Follows the loading state of one WebView: ready once a page has finished and no new load has
 * started since.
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
        return webView != null && finished && !loading && finishedUrl != null
                && finishedUrl.equals(webView.getUrl());
    }
}
