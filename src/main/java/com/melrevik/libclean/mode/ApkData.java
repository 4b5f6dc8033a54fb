package com.melrevik.libclean.mode;

import android.net.Uri;

/**
 * 扫描到的安装包信息，mType 见 ApkScan 的解析说明
 */
public class ApkData {
    public String mAppName;
    public String mPackageName;
    public String mAppVersion;
    public int mVersionCode;
    public String mApkPath;
    public long mAppBytes;
    public String mAppSize;
    public long mlastModified;
    public int mType;
    public String mTips;
    public Uri mIconUri;
    public Uri mUri;
    public boolean mIsDocumentFile;
}
