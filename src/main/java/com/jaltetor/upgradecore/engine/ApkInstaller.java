/*
 * Starts the system package installer for a downloaded APK file and records the outcome in
 * statistics. installApk builds an ACTION_VIEW intent for the file, using a FileProvider content
 * URI on newer platforms. It stores the time the install page was opened.
 */
package com.jaltetor.upgradecore.engine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.app.core.StatisticsHelper;
import com.app.core.UpgradeStatistics;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.io.File;
import java.util.HashMap;

public class ApkInstaller {
    private final static String logTag = "OooO0o";
    /**
     * The authority has to match a FileProvider declared in the manifest under the same name, or
     * getUriForFile throws and the catch reports the install as failed.
     */
    private static final String fileProviderAuthority =
            CommonUtil.getApplication().getPackageName() + ".upgrade.fileprovider";

    public static void installApk(Context context, File file, UnityUpdateResponse unityUpdateResponse) {
        // Any null argument or a missing file returns silently, with no statistics event and no
        // install attempt.
        if (context == null || file == null || !file.exists() || unityUpdateResponse == null) {
            return;
        }
        HashMap<String, String> resultMap = new HashMap<>();
        resultMap.put("tarVersionCode", unityUpdateResponse.getVersion());
        resultMap.put("tarVersionName", unityUpdateResponse.getUser_version());
        resultMap.put("result", "success");
        // These events are sent before the intent is started, so they record success even when
        // startActivity then throws; reportInstall below records the real outcome.
        StatisticsHelper.sendAppUpgradeEvent(context, "install", "", resultMap);
        StatisticsHelper.sendEvent(context, "app_upgrade_install_dlg_success");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, fileProviderAuthority,file);
                LogUtils.d(logTag, "FileProvider uri:" + uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            UpgradeStatistics.reportInstall(unityUpdateResponse, true);
            SPUtil.setValue("key_install_page_time", System.currentTimeMillis());
        } catch (Exception e) {
            UpgradeStatistics.reportInstall(unityUpdateResponse, false);
            e.printStackTrace();
        }
    }
}
