package com.zenretec.ui.topic.view;

/**
 * A web page host, as the page's JavaScript bridge drives it.
 */
public interface PageView {

    void openNewWebview(String url, String title, String showCloseButton);

    void closeWebview();

    void addHeaderReferer(String url, String referer);

    void setPlatformParams(String platform);
}
