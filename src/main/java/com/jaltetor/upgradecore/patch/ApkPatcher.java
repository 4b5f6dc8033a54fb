package com.jaltetor.upgradecore.patch;

public interface ApkPatcher {
    /**
     * Applies the patch to the old apk and writes the new one.
     */
    int apply(String oldApk, String patch, String newApk);
}
