/*
 * Plain data holder sent as the logData of a DownloadLogReport. toLogReportInfo fills it from a
 * DownloadReport row, and many fields carry columns under other names, for example deviceId holds
 * the IMEI and retryCount holds the MD5 comparison result (0 same, 1 differs, 2 unknown).
 */
package com.melrevik.os.download.log;

public class LogReportInfo {
    public int downloadId;
    public String channel;
    public String packageName;
    public String downloadUrl;
    public String deviceId;
    public String downloadKey;
    public String filePath;
    public String iconUrl;
    public String appName;
    public String appVersion;
    public String versionName;
    public int versionCode;
    public String cateId;
    public String url;
    public String extra;
    public String reportExtra;
    public String cateTitle;
    public String fileMd5 = "";
    public int softVercode = 0;
    public String source;
    public int downloadType;
    public int sourceType;
    public int fileSize;
    public int speed;
    public int retryCount;
    public int appVercode;
    public int status;
    public int typeId;
    public int installStatus;
    public String model;
    public String osVersion;
    public String networkType;
    public String channelCode;
}
