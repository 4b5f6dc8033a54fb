package com.zenretec.library.ui.widget;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * 网页视频全屏
 */
public interface FullScreenListener {

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void hideCustomView();
}
