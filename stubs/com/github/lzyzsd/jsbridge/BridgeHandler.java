// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served by any registry): a page-to-app bridge over
// WebView, its JavaScript side injected on each page as window.WebViewJavascriptBridge.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
