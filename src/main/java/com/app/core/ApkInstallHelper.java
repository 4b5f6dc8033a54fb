/*
 * Holds install status codes and helpers that hand a local APK to the system package installer.
 * installFromDownload and installApk check that the file exists and is non-empty, run chmod on its
 * folder and on the file, log a download event, then call openInstaller. openInstaller turns the
 * path into a URI through FileUriUtils and starts an ACTION_VIEW activity only if one resolves.
 * canInstallPackages reports whether the app may request installs, and canLoadSettingsFragment
 * probes the system Settings APK for a class.
 */
package com.app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.log.DownloadLog;
import com.zenretec.library.util.AppInfo2;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.List;

/**
 * 安装APK相关
 */
public class ApkInstallHelper {
    /**
     * These status values are plain ints, and several later constants reuse the same numbers (1,
     * -1, -2, -3, -4), so a value alone does not tell which group it came from.
     */
    public static final int STATUS_ZERO = 0;
    public static final int STATUS_POS_2 = 2;
    public static final int STATUS_NEG_1 = -1;
    public static final int STATUS_NEG_100 = -100;
    // 安装成功
    public static final int STATUS_POS_1_C = 1;
    // 输入参数有误
    public static final int STATUS_NEG_1_B = -1;
    // 安装文件不存在或非文件
    public static final int STATUS_NEG_2_B = -2;
    // 非法APK或复制到数据目录失败
    public static final int STATUS_NEG_3_B = -3;
    public static final int STATUS_NEG_4_B = -4;

    /**
     * APK合法性验证失败,路径,URI或场景错误
     */
    public static final int STATUS_NEG_101 = -101;

    /**
     * APK下载失败
     */
    public static final int STATUS_NEG_105 = -105;

    /**
     * 调用安装程序安装时失败
     */
    public static final int STATUS_NEG_102 = -102;

    /**
     * 版本冲突，请先卸载旧版应用
     */
    public static final int STATUS_NEG_103 = -103;

    /**
     * 签名文件错误或与已安装应用签名不一致
     */
    public static final int STATUS_NEG_104 = -104;

    /**
     * 无法安装在目标设备中，可能是支持的设备架构，渠道号，应用最低SDK版本等不匹配
     */
    public static final int STATUS_NEG_106 = -106;

    /**
     * 直接安装失败
     */
    public static final int STATUS_NEG_107 = -107;

    /**
     * 开启透明界面安装Activity失败
     */
    public static final int STATUS_NEG_109 = -109;

    /**
     * 通过透明界面触发安装失败
     */
    public static final int STATUS_NEG_108 = -108;

    /**
     * 等待PackageInstaller回调超时
     */
    public static final int STATUS_NEG_110 = -110;

    /**
     * 安装未知错误
     */
    public static final int STATUS_NEG_1000000 = -1000000;
    public static final String TAG = "PackageUtils";
    /**
     * 安装成功
     */
    public static final int STATUS_POS_1 = 1;
    /**
     * 安装文件不存在或非文件
     */
    public static final int STATUS_NEG_2 = -2;
    /**
     * 文件复制失败
     */
    public static final int STATUS_NEG_3 = -3;
    /**
     * SDCARD不存在
     */
    public static final int STATUS_NEG_4_A = -4;
    /**
     * 文件搜索失败
     */
    public static final int STATUS_NEG_5 = -5;
    /**
     * 包信息获取失败
     */
    public static final int STATUS_NEG_6 = -6;
    /**
     * 文件不是APK程序
     */
    public static final int STATUS_NEG_7 = -7;
    /**
     * 要安装的程序包损坏
     */
    public static final int STATUS_NEG_9 = -9;
    /**
     * 安装时检查版本失败
     */
    public static final int STATUS_NEG_8 = -8;
    /**
     * 新安装包版本过低，无法降级安装
     */
    public static final int STATUS_NEG_10 = -10;
    /**
     * 签名不一致
     */
    public static final int STATUS_NEG_11 = -11;
    /**
     * 解析包时发生解析异常
     */
    public static final int STATUS_NEG_13 = -13;
    /**
     * apk uri 为空
     */
    public static final int STATUS_NEG_12 = -12;
    /**
     * 下载路径为空
     */
    public static final int STATUS_NEG_14 = -14;
    /**
     * 解析异常
     */
    public static final int STATUS_NEG_19 = -19;
    /**
     * rom不兼容
     */
    public static final int STATUS_NEG_16 = -16;
    /**
     * 版本冲突
     */
    public static final int STATUS_NEG_15 = -15;
    /**
     * 没有下载过
     */
    public static final int STATUS_NEG_17 = -17;
    /**
     * 构造分享的WXEntryCallbackActivity时发生异常
     */
    public static final int STATUS_NEG_18 = -18;
    /**
     * 因签名问题卸载失败
     */
    public static final int STATUS_NEG_21 = -21;
    /**
     * jar包签名校验失败
     */
    public static final int STATUS_NEG_20 = -20;
    /**
     * 无法直接启动Activity安装，弹出通知栏，等待用户点击安装
     */
    public static final int STATUS_NEG_22 = -22;
    /**
     * STATUS_FROM_MANUAL_INSTALL
     */
    public static final int STATUS_POS_1_B = 1;
    /**
     * STATUS_SHELL_INSTALL_EXCEPTION
     */
    public static final int STATUS_NEG_23 = -23;
    /**
     * 卸载失败
     */
    public static final int STATUS_NEG_24 = -24;


    // 检查是否允许安装未知来源应用
    public static boolean canInstallPackages(Context context) {

        // canRequestPackageInstalls exists only from API 26, so on older versions installs are
        // reported as allowed without asking.
        if (Build.VERSION.SDK_INT < 26) {
            return true;
        }

        // A null context or a null PackageManager gives false rather than throwing.
        if (context != null) {

            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                return pm.canRequestPackageInstalls();
            }
        }
        return false;
    }


    /**
     * appName is used as the APK's file path. A null task, empty path, missing file, directory or
     * zero-length file returns false before anything runs. After that the method returns true once
     * the installer has been asked for, even if openInstaller finds no activity, so true does not
     * mean the APK was installed.
     */
    public static boolean installFromDownload(Context context, final DownloadTask2 downloadInfo) {
        if (downloadInfo == null) {

            return false;
        }

        if (TextUtils.isEmpty(downloadInfo.appName)) {

            return false;
        }

        final File file = new File(downloadInfo.appName);
        if (!file.exists() || !file.isFile() || file.length() <= 0) {

            return false;
        } else {
            try {
                Process process;
                // Lets other users traverse the parent folder (771) and read the file (755),
                // because the installer runs in another process. If the path has no slash,
                // lastIndexOf gives -1 and substring throws, which the catch absorbs. Any chmod
                // failure only prints a stack trace, and the install still goes ahead.
                process = Runtime.getRuntime().exec(new String[]{"chmod", "771", file.getPath().substring(0, file.getPath().lastIndexOf("/"))});
                process.waitFor();
                process.destroy();

                Process process1;
                process1 = Runtime.getRuntime().exec(new String[]{"chmod", "755", file.getPath()});
                process1.waitFor();
                process1.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The event is posted with the task's createTime before the installer opens, so it is
        // logged even when no installer activity resolves.
        DownloadLog.postDownloadEvent(3, downloadInfo.createTime);
        openInstaller(context, downloadInfo.appName);
        return true;
    }

    /**
     * Same flow as installFromDownload but starting from a raw path and reporting the event by
     * path. path must be non-null, because new File(null) throws NullPointerException.
     */
    public static boolean installApk(Context context, String path) {
        final File file = new File(path);
        if (!file.exists() || !file.isFile() || file.length() <= 0) {

            return false;
        } else {

            try {
                Process process;
                process = Runtime.getRuntime().exec(new String[]{"chmod", "771", file.getPath().substring(0, file.getPath().lastIndexOf("/"))});
                process.waitFor();
                process.destroy();

                Process process1;
                process1 = Runtime.getRuntime().exec(new String[]{"chmod", "755", file.getPath()});
                process1.waitFor();
                process1.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        DownloadLog.reportDownloadsByPath(3, path);
        openInstaller(context, path);
        return true;
    }

    /**
     * Resolves the Settings main activity and builds a DexClassLoader over that app's APK, using
     * this app's data directory as the output folder. Returns true only if the named fragment
     * class loads, and false when nothing resolves. Only ClassNotFoundException is caught; any
     * other exception reaches the caller.
     */
    private static boolean canLoadSettingsFragment() {
        try {
            final String TEST_FRAGMENT = "com.android.settings.security.DeviceAdminFragment";
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
            List<ResolveInfo> resolveInfoList = AppInfo2.getContext().getPackageManager().queryIntentActivities(intent, 0);
            if (!resolveInfoList.isEmpty()) {
                ResolveInfo resolveInfo = resolveInfoList.get(0);
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                String path = activityInfo.applicationInfo.sourceDir;
                String dataDir = AppInfo2.getContext().getApplicationInfo().dataDir;
                // nativeLibraryDir is read only on API 9 and later; otherwise the loader gets no
                // native library path.
                String ndkPath = Build.VERSION.SDK_INT >= 9 ? activityInfo.applicationInfo.nativeLibraryDir : null;
                ClassLoader coreClassLoader = AppInfo2.getContext().getClass().getClassLoader();
                DexClassLoader dexClassLoader = new DexClassLoader(path, dataDir, ndkPath, coreClassLoader);
                dexClassLoader.loadClass(TEST_FRAGMENT);
                return true;
            }
        } catch (ClassNotFoundException ignore) {
        }
        return false;
    }


    /**
     * A null context or null path returns without doing anything.
     */
    public static void openInstaller(Context con, String appPath) {
        if (con == null || appPath == null) {
            return;
        }
        Intent intent = new Intent();
        String filePathStr = "file://" + appPath;
        intent.setAction(Intent.ACTION_VIEW);
        Uri data;
        // On API 24 and later this is a FileProvider content URI, which is why read permission is
        // granted below. It is null if building the URI failed, and the intent then carries no
        // data URI.
        data =  FileUriUtils.getFileUri(con, appPath);


        intent.setDataAndType(data, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // Querying first avoids ActivityNotFoundException when no app handles APKs; in that
            // case nothing is recorded or started. recordApk runs just before startActivity, so
            // only paths that reached an installer are recorded.
            List<ResolveInfo> activities = con.getPackageManager().queryIntentActivities(intent, 0);
            if (!activities.isEmpty()) {
                PackageBroadcastHelper.recordApk(appPath);
                con.startActivity(intent);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
