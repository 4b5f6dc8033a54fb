package com.zenretec.library.datacenter.model;

/**
 * 安装包信息, read from an apk file
 */
public class AppInfo {
    private String packageName;
    private String appName;
    private String versionName;
    private int curVersionCode;

    public AppInfo(String packageName, String appName, String versionName, int curVersionCode) {
        this.packageName = packageName;
        this.appName = appName;
        this.versionName = versionName;
        this.curVersionCode = curVersionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getCurVersionCode() {
        return curVersionCode;
    }
}
