/*
 * Provides static checks used by the scanners: whether a package appears in the installed-app
 * data, whether a path exists with readable contents, and whether a path is listed in a trust
 * list.
 */
package com.melrevik.libclean.scan;

import android.text.TextUtils;

import com.melrevik.libclean.CleanItem;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ScanHelper {

    //包名常量
    public static final String WECHAT_PKG = "com.tencent.mm";
    public static final String QQ_PKG = "com.tencent.mobileqq";

    //占位符
    public static final String PLACEHOLDER = "********************************";

    /**
     * 判断一个包名是否在已安装应用列表中
     */
    public static boolean isPackageInstalled(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        // Linear scan over every installed app entry; returns true on the first exact package-name
        // match and false for an empty name.
        Iterator<InstalledApp> iter = AppDataCenter.getInstance().getAllApps().values().iterator();
        boolean isInstall = false;
        while (iter.hasNext()) {
            InstalledApp pki = iter.next();

            if (pkg.equals(pki.packageName)) {
                isInstall = true;
                break;
            }
        }
        return isInstall;
    }

    /**
     * 判断一个文目录是否存在
     */
    public static boolean pathExists(String parent, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(parent, path);
        boolean isExists = false;
        // A directory counts only if listFiles succeeds, which returns null when the directory
        // cannot be read; an empty but readable directory still counts as existing.
        if (f.exists()) {
            isExists = f.isFile() || f.listFiles() != null;
        }
        return isExists;
    }

    /**
     * 判断当前路径是否在信任列表
     * @param path             判断当前路径
     * @param trustModeList     信任列表
     */
    public static boolean isInTrustList(String path, List<CleanItem> trustModeList) {
        if (trustModeList == null || trustModeList.size() == 0 || TextUtils.isEmpty(path)) return false;

        for (CleanItem item : trustModeList) {
            if(item!=null && item.paths !=null) {
                for (String itemPath : item.paths) {
                    // Match is exact string equality, so a parent directory of a trusted path does
                    // not match; null items and items without paths are skipped.
                    if (path.equals(itemPath))
                        return true;
                }
            }
        }
        return false;
    }

}
