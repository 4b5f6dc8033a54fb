package com.melrevik.libclean.mode;

/**
 * 安装包列表中的一项；mGroupType 为所在组的 mType
 */
public class ApkSubItem {
    public ApkData mApkData;
    public int mGroupType;
    public int mItemType;
    public boolean isChecked;
    public boolean isPinched;
    public boolean isDividerVisible = true;

    /**
     * One APK file is one item: the key holds its package name and its path.
     */
    public String getKey() {
        if (mApkData == null) {
            return null;
        }
        return mApkData.mPackageName + "|" + mApkData.mApkPath;
    }
}
