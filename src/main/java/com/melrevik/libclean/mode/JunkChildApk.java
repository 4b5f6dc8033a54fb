package com.melrevik.libclean.mode;

public class JunkChildApk extends JunkChild {
    public ApkData mApkData;
}
