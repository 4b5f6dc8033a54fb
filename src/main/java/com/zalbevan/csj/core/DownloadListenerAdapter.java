package com.zalbevan.csj.core;

import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.bykv.vk.openvk.TTAppDownloadListener;

/**
 * 把穿山甲的下载回调转给CloudAppDownloadListener，listener为null时丢弃
 */
public class DownloadListenerAdapter implements TTAppDownloadListener {

    private final CloudAppDownloadListener listener;

    public DownloadListenerAdapter(CloudAppDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onIdle() {
        if (listener != null) {
            listener.onIdle();
        }
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (listener != null) {
            listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        if (listener != null) {
            listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        if (listener != null) {
            listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (listener != null) {
            listener.onDownloadFinished(totalBytes, fileName, appName);
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (listener != null) {
            listener.onInstalled(fileName, appName);
        }
    }
}
