/*
 * Decides whether the upgrade prompt may appear and by which path. checkAndShowDialog is the entry
 * point; showDefaultDialog calls it with checkType 0. It drops ignored versions, checks whether
 * the package is already downloaded, and may start a silent download on wifi instead of showing
 * anything. Otherwise it hands off to showDialogIfForeground, which checks that the app is in
 * front and applies the top-activity white and black lists. checkCloudIgnore then applies the
 * cloud tip suppression, and showUpdateDialog applies the dialog switches before launching
 * DialogAppInstallForUpdateActivity. Rejections are reported through UpgradeCallbackDispatcher and
 * UpgradeStatistics.
 */
package com.jaltetor.upgradecore.dialog;

import android.content.Context;
import android.content.Intent;

import com.app.core.InstalledApkUpdater;
import com.app.core.StatisticsHelper;
import com.app.core.UpdateTipsCache;
import com.app.core.UpgradeStatistics;
import com.app.core.VersionIgnoreChecker;
import com.app.core.VersionTimeUtils;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.commonlib.utils.PackageUtil;
import com.jaltetor.commonlib.utils.TypeConversionUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.engine.DownloadEngine;
import com.jaltetor.upgradecore.engine.UpgradeCallbackDispatcher;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类主要用来计算和控制通过何种方式显示升级提示框。
 */
public class DialogLauncher {
    /**
     * Opens DialogAppInstallForUpdateActivity with "type" 4 and the response as an extra.
     * FLAG_ACTIVITY_NEW_TASK is required because the context passed in may not be an Activity. A
     * null context or null response reports error 603 and starts nothing.
     */
    public static void showDownloadDialog(Context context,
                                          UnityUpdateResponse unityUpdateResponse) {
        if (context != null && unityUpdateResponse != null) {
            Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("unityUpdateResponse", unityUpdateResponse);
            intent.putExtra("type", 4);
            context.startActivity(intent);

        } else {
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(603, "\u5347\u7ea7\u914d\u7f6e\u9519\u8bef");
        }
    }

    /**
     * This is the last gate before the update dialog. Both switch checks apply only to automatic
     * checks, so a manual check always passes them. A checkType of 1 must also pass the
     * static-download dialog switch.
     */
    public static void showUpdateDialog(Context context,
                                        UnityUpdateResponse unityUpdateResponse, int checkType) {
        if (context != null && unityUpdateResponse != null) {
            if (!UpgradeManager.issUpgradeDialogShowSwitch() && !unityUpdateResponse.isFromManualCheck()) {
                UpgradeStatistics.reportDialogNotShown(unityUpdateResponse, "blacklist");
                UpgradeCallbackDispatcher.dispatchFinishUpgrade();
                return;
            }
            if (checkType == 1 && !UpgradeManager.isStaticDownLoadUpgradeDialogShowSwitch() && !unityUpdateResponse.isFromManualCheck()) {
                UpgradeStatistics.reportDialogNotShown(unityUpdateResponse, "blacklist");
                UpgradeCallbackDispatcher.dispatchFinishUpgrade();
                return;
            }

            // The back key is disabled either when update_level is 2 or when the comma-separated
            // need_update list holds the current version code. For example, with need_update
            // "101,102" and version code 102, the result is true even at update_level 1.
            boolean isNeedUpdate = false;
            if (unityUpdateResponse.getUpdate_level() == 2) {
                isNeedUpdate = true;
            } else if (VersionTimeUtils.containsIgnoreCase(VersionTimeUtils.parseCommaList(unityUpdateResponse.getNeed_update()), String.valueOf(PackageUtil.getVersionCode()))) {
                isNeedUpdate = true;
            }

            // Listeners are notified before the activity is started, and the activity is opened
            // with "type" 3.
            UpgradeCallbackDispatcher.dispatchUpdateDialogShow();

            Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("unityUpdateResponse", unityUpdateResponse);
            intent.putExtra("type", 3);
            intent.putExtra("disableBackKey", isNeedUpdate);
            context.startActivity(intent);

        } else {
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(603, "\u5347\u7ea7\u914d\u7f6e\u9519\u8bef");
        }
    }


    /**
     * Uses checkType 0, so checkAndShowDialog takes its regular-check branches rather than the
     * checkType 1 ones.
     */
    public static void showDefaultDialog(Context context, UnityUpdateResponse unityUpdateResponse) {
        checkAndShowDialog(context, unityUpdateResponse, 0);
    }

    /**
     * Runs only while the app is in front; in the background it falls through to
     * dispatchFinishUpgrade. A manual check skips both lists and goes straight to
     * checkCloudIgnore.
     */
    public static void showDialogIfForeground(Context context, UnityUpdateResponse unityUpdateResponse, int checkType) {
        if (UpgradeManager.isAppInfront()) {
            if (unityUpdateResponse == null) {
                UpgradeCallbackDispatcher.dispatchErrorUpgrade(603, "\u5347\u7ea7\u914d\u7f6e\u9519\u8bef");
                return;
            }
            if (unityUpdateResponse.isFromManualCheck()) {
                checkCloudIgnore(context, unityUpdateResponse, checkType);
                return;
            }
            String className = UpgradeManager.getTopActivitySimpleName();
            ArrayList<String> popWindowWhiteList = null;
            ArrayList<String> popWindowBlackList = null;
            if (UpgradeManager.getUpgradeConfig() != null) {
                popWindowWhiteList = UpgradeManager.getUpgradeConfig().getPopWhiteList();
                popWindowBlackList = UpgradeManager.getUpgradeConfig().getPopBlackList();
            }
            // A non-empty white list takes priority, and the black list is then ignored. For
            // example, with white list ["MainActivity"] and top activity "SettingsActivity", the
            // prompt is reported as not shown. The branch does not return, so it ends at the final
            // dispatchFinishUpgrade.
            if (popWindowWhiteList != null && popWindowWhiteList.size() > 0) {
                if (popWindowWhiteList.contains(className)) {
                    LogUtils.d("DialogManager", "top activity is in white pop list");
                    checkCloudIgnore(context, unityUpdateResponse, checkType);
                    return;
                } else {
                    LogUtils.d("DialogManager", "top activity is not in white pop list");
                    UpgradeStatistics.reportDialogNotShown(unityUpdateResponse, "blacklist");
                }
            } else {
                // The black list is consulted only when the white list is null or empty. A top
                // activity that is absent from the black list, or having no lists at all, leads to
                // checkCloudIgnore.
                if (popWindowBlackList != null && popWindowBlackList.size() > 0) {
                    //黑名单存在的情况
                    if (popWindowBlackList.contains(className)) {
                        LogUtils.d("DialogManager", "top activity is in black pop list");
                        UpgradeCallbackDispatcher.dispatchFinishUpgrade();
                        UpgradeStatistics.reportDialogNotShown(unityUpdateResponse, "blacklist");
                        return;
                    }
                }
                LogUtils.d("DialogManager", "top activity is not in black pop list");
                checkCloudIgnore(context, unityUpdateResponse, checkType);
                return;
            }
        }
        // Reached when the app is in the background, or when the top activity is missing from a
        // non-empty white list.
        UpgradeCallbackDispatcher.dispatchFinishUpgrade();
    }

    /**
     * A manual check is never filtered by the ignored-version list. tagMap carries the target
     * version code and name into each statistics event sent below.
     */
    public static void checkAndShowDialog(Context context, UnityUpdateResponse unityUpdateResponse, int checkType) {
        if (unityUpdateResponse != null) {
            HashMap<String, String> tagMap = new HashMap<>();
            tagMap.put("tarVersionCode", unityUpdateResponse.getVersion());
            tagMap.put("tarVersionName", unityUpdateResponse.getUser_version());
            if (unityUpdateResponse.isFromManualCheck() || !VersionIgnoreChecker.isTihsVersionIgnored(unityUpdateResponse.getUser_version())) {
                //判断静默下载是否已经下载成功
                if (InstalledApkUpdater.hasDownloadedApk(unityUpdateResponse)) {
                    // The packageready event is tagged "last" for a regular check and "download"
                    // for checkType 1. dispatchStaticDownload(false) is sent only on the regular
                    // path. The response is marked as having its APK ready before the foreground
                    // checks run.
                    LogUtils.d("DialogManager", "target install file is ready");

                    String packageReadyKey = "";
                    if (checkType != 1) {
                        //只有不是从仅下载弹框的时候才回调此方法
                        UpgradeCallbackDispatcher.dispatchStaticDownload(false);
                        StatisticsHelper.sendEvent(context, "app_upgrade_request_success_package_is_ready");
                        packageReadyKey = "last";
                    } else {
                        StatisticsHelper.sendEvent(context, "app_upgrade_request_success_package_is_ready_from_down_load");
                        packageReadyKey = "download";
                    }
                    StatisticsHelper.sendAppUpgradeEvent(context, "packageready", packageReadyKey, tagMap);
                    unityUpdateResponse.setTagApkReady(true);
                    showDialogIfForeground(context, unityUpdateResponse, checkType);
                } else {
                    // When the package is not ready and checkType is 1, this method takes no
                    // further action.
                    if (checkType != 1) {
                        StatisticsHelper.sendEvent(context, "app_upgrade_request_success_package_is_not_ready");
                        StatisticsHelper.sendAppUpgradeEvent(context, "packagenotready", "", tagMap);
                        String nowNetWorkType;
                        // A manual check, or the static-download switch being off, leads straight
                        // to the ordinary dialog. Otherwise the network decides the next step.
                        if (unityUpdateResponse.isFromManualCheck() || !UpgradeManager.isStaticDownloadSwitch()) {
                            LogUtils.d("DialogManager", "normal dialog show");
                            //走普通的升级流程
                            UpgradeCallbackDispatcher.dispatchStaticDownload(false);
                            showDialogIfForeground(context, unityUpdateResponse, checkType);
                        } else {
                            // Only the exact string "wifi" counts as wifi; any other network type
                            // takes the non-wifi branch.
                            nowNetWorkType = NetStateUtils.getNetworkType();
                            //获取当前的网络状态，判断是否为wifi
                            if ("wifi".equals(nowNetWorkType)) {
                                // On wifi, when is_popup is anything but 1, the package is
                                // downloaded in the background with mode 1 and no dialog is shown
                                // now. When is_popup is 1, the dialog is shown instead.
                                if (unityUpdateResponse.getIs_popup() != 1) {
                                    //进行一次静默下载
                                    LogUtils.d("DialogManager", "start silent download, nowNetWorkType is wifi");
                                    UpgradeCallbackDispatcher.dispatchStaticDownload(true);
                                    DownloadEngine mDownloadEngine = new DownloadEngine();
                                    mDownloadEngine.startDownload(context, unityUpdateResponse, 1);
                                } else {
                                    LogUtils.d("DialogManager", "show update dialog, nowNetWorkType is wifi");
                                    UpgradeCallbackDispatcher.dispatchStaticDownload(false);
                                    showDialogIfForeground(context, unityUpdateResponse, checkType);
                                }
                            } else {
                                // Off wifi, a response marked only-wifi ends the upgrade silently;
                                // otherwise the dialog is shown.
                                if (unityUpdateResponse.isOnlyWifi()) {
                                    LogUtils.d("DialogManager", "Update only in the wifi network, finish upgrade!");
                                    UpgradeCallbackDispatcher.dispatchFinishUpgrade();
                                } else {
                                    LogUtils.d("DialogManager", "have to dialog show");
                                    //正常逻辑，弹窗
                                    UpgradeCallbackDispatcher.dispatchStaticDownload(false);
                                    showDialogIfForeground(context, unityUpdateResponse, checkType);
                                }
                            }
                        }
                    }
                }
            } else {
                // For an ignored version, three statistics records are sent and the upgrade ends
                // without a dialog.
                StatisticsHelper.sendEvent(context, "app_upgrade_request_success_ignored");
                StatisticsHelper.sendAppUpgradeEvent(context, "ignored", "", tagMap);
                UpgradeStatistics.reportDialogNotShown(unityUpdateResponse, "ignoreversion");
                LogUtils.d("DialogManager", "version " + unityUpdateResponse.getUser_version() + " is ignored");
                UpgradeCallbackDispatcher.dispatchFinishUpgrade();
            }
        } else {
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(603, "\u5347\u7ea7\u914d\u7f6e\u9519\u8bef");
        }
    }

    //检查弹窗是否应该显示
    public static void checkCloudIgnore(Context context, UnityUpdateResponse unityUpdateResponse, int checkType) {
        // Suppression is considered only for automatic checks at update_level 1. Manual checks and
        // any other level always reach showUpdateDialog. UpdateTipsCache decides using the user
        // version, the notice type and notice_num converted to an int.
        if (unityUpdateResponse != null) {
            if (!unityUpdateResponse.isFromManualCheck() && unityUpdateResponse.getUpdate_level() == 1
                    && UpdateTipsCache.shouldIgnoreTips(unityUpdateResponse.getUser_version(),
                    unityUpdateResponse.getNotice_type(), TypeConversionUtil.parseInt(unityUpdateResponse.getNotice_num(), 0))) {
                UpgradeStatistics.reportDialogNotShown(unityUpdateResponse, "cloudignoreversion");
                UpgradeCallbackDispatcher.dispatchFinishUpgrade();
            } else {
                DialogLauncher.showUpdateDialog(context, unityUpdateResponse, checkType);
            }
        } else {
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(603, "\u5347\u7ea7\u914d\u7f6e\u9519\u8bef");
        }
    }
}
