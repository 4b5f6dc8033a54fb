package com.melrevik.os.download.interfaces;

/**
 * Called once a network is there; wifi tells whether the download should wait for Wi-Fi.
 */
public interface DownloadCheckNetCallBack {

    void completed(boolean wifi);
}
