package com.melrevik.data.model;

/**
 * 接口返回的应用版本信息
 */
public class HistoryVersionEntity {
    public int softId;
    public String title;
    public String version;
    public String packageName;
    public int versionCode;
    public String fileLength;
    public String url;
    public String icon;
    public String sysIng;
}
