/*
 * Exposes a JavaScript object named "android" on the web view whose onBack() closes the page. The
 * constructor registers it at once through onResume, and each later onResume registers it again.
 * The other lifecycle hooks do nothing.
 */
package com.app.core;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

/**
 * 网页 JS 交互
 */
public class JsWebPage extends WebJsManager {

    public JsWebPage(FragmentActivity activity, WebView webView, int downPage) {
        super(activity, webView, downPage);
        onResume();
    }


    private class BackJsInterface extends JsInterface {

        @JavascriptInterface
        public void onBack() {
            closePage();
        }
    }

    @Override
    public void onResume() {

        // The check on webView skips registration when the base class holds no web view.
        if (webView != null) {
            webView.addJavascriptInterface(new BackJsInterface(), "android");
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void executeScript(String sid) {

    }



    @Override
    public void onDestroy() {

    }
}
