package com.melrevik.os.download;

import java.util.List;
import java.util.Map;

/**
 * One file-download event for DownloadNotifier. type: 1 start, 2 progress, 3 error, 4 complete,
 * 5 headers.
 */
public class DownloadMessage {
    public String url;
    public int type;
    public long downloadedBytes;
    public long totalBytes;
    public String filePath;
    public int errorCode;
    public String errorMessage;
    public Map<String, List<String>> headers;
}
