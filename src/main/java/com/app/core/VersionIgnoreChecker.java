/*
 * Stores and reads two independent per-version boolean flags in preferences, one marking a version
 * as ignored and one marking its download as ignored, and logs each read and write. Each key is a
 * fixed prefix joined directly to the version code, so "120" maps to "IGNORE_TIHS_VERSION120".
 */
package com.app.core;

import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.SPUtil;

public class VersionIgnoreChecker {

    public static void setTihsVersionIgnored(String newVersionCode, Boolean ignore) {
        // The ignore argument is unboxed, so passing null throws NullPointerException before
        // anything is stored.
        SPUtil.setValue("IGNORE_TIHS_VERSION" + newVersionCode, ignore.booleanValue());
        LogUtils.d("refresh " + newVersionCode + " ignore status, status is " + ignore);
    }

    public static boolean isTihsVersionIgnored(String newVersionCode) {
        // A version that was never set reads as false, meaning not ignored.
        boolean ignore = SPUtil.getValue("IGNORE_TIHS_VERSION" + newVersionCode, false);
        LogUtils.d("get " + newVersionCode + " ignore status ,status is " + ignore);
        return ignore;
    }

    public static void setGDownloadIgnored(String newVersionCode, Boolean ignore) {
        SPUtil.setValue("IGNORE_G_DOWNLOAD" + newVersionCode, ignore.booleanValue());
        LogUtils.d("refresh " + newVersionCode + " ignore G DownLoad ,status is" + ignore);
    }

    public static boolean isGDownloadIgnored(String newVersionCode) {
        boolean gDownLoadIgnore = SPUtil.getValue("IGNORE_G_DOWNLOAD" + newVersionCode, false);
        LogUtils.d("get " + newVersionCode + " ignore G DownLoad ,status is " + gDownLoadIgnore);
        return gDownLoadIgnore;
    }

}
