package com.melrevik.os.download.interfaces;

import java.util.List;
import java.util.Map;

/**
 * 文件下载回调
 */
public interface DownloadFileCallback {

    void onDownloadStart();

    void onDownloading(long downloadedBytes, long totalBytes);

    void onDownloadSuccess(String targetPath);

    void onDownloadFailure(int errCode, String errDescription);

    void onGetHeaderField(Map<String, List<String>> headers);
}
