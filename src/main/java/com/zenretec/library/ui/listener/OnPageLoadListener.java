package com.zenretec.library.ui.listener;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

/**
 * 网页加载回调; every method does nothing until overridden. No deep link is allowed and no extra
 * headers are added by default.
 */
public abstract class OnPageLoadListener {

    public void onPageStarted(String url) {
    }

    public void onPageFinished(String url) {
    }

    public void onReceivedError() {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean isDeeplinkWhite(Intent intent) {
        return false;
    }

    public void onPageDeepLinkJump(String url) {
    }

    public void onDeepLinkAppUninstall(String url) {
    }

    public Map<String, String> getHeaderMap(String url) {
        return null;
    }

    public void finishActivity() {
    }

    public void showCloseView() {
    }
}
