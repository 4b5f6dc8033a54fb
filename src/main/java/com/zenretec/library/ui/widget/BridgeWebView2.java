package com.zenretec.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * WebView that talks with its page through the JsBridge protocol (registerHandler, callHandler).
 */
public class BridgeWebView2 extends BridgeWebView {

    public BridgeWebView2(Context context) {
        super(context);
    }

    public BridgeWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
