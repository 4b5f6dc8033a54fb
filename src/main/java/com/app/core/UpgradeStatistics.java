/*
 * Reports each stage of the app upgrade flow as statistics: request, download, package check,
 * dialog shown or not, dialog click and install. Most methods get the app context from CommonUtil,
 * check whether the network is Wi-Fi and write a debug log. They then send an attribute event
 * through sendAppUpgradeEvent, made of a stage name, a label and a map with netType and, where
 * known, result, info, reason and the target version. Many also send a flat sendEvent whose name
 * spells out the same flags. No state is kept between calls, and methods taking
 * UnityUpdateResponse return silently when it is null.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.util.HashMap;

/**
 * 请求升级统计
 */
public class UpgradeStatistics {

    /**
     * Tag used for every LogUtils debug line in this class.
     */
    private static final String TAG = "StaticsEngine";

    /**
     * 开始请求升级数据
     *
     * @param isManual 是否用户手动触发
     */
    public static void reportStartRequest(boolean isManual) {
        // The context comes from CommonUtil, so callers need no Context of their own.
        Context context = CommonUtil.getContext();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(TAG, "start request, iaManual=" + isManual + ", isWIfi=" + isWIfi);
        HashMap<String, String> map = new HashMap<>();
        // Any network that isWifiNetwork does not report as Wi-Fi is labeled "G".
        map.put("netType", isWIfi ? "WiFi" : "G");
        map.put("result", "start");
        // The label is "initiative" for a user-triggered check and "passive" otherwise.
        StatisticsHelper.sendAppUpgradeEvent(context, "request", isManual ? "initiative" : "passive", map);
        // For example, a manual check on a non-Wi-Fi network sends
        // app_upgrade_request_g_initiative.
        StatisticsHelper.sendEvent(context, isManual ?
                (isWIfi ? "app_upgrade_request_wifi_initiative" : "app_upgrade_request_g_initiative") :
                (isWIfi ? "app_upgrade_request_wifi_passive" : "app_upgrade_request_g_passive"));
    }

    /**
     * 请求结束，数据相关状态
     * 需要调用下面的方法之一，进行状态统计
     * {@link #reportRequestNeedUpgrade(boolean)} : 请求成功，需要更新
     * {@link #reportRequestNoUpgrade(boolean)} : 请求成功，不新更新
     *
     * @see #reportRequestNeedUpgrade(boolean)
     * @see #reportRequestNoUpgrade(boolean)
     *
     * @param isManual 是否用户手动触发
     * @param isSuccess 是否请求成功
     * @param reason 请求失败的原因
     */
    public static void reportRequestFinish(boolean isManual, boolean isSuccess, String reason) {
        Context context = CommonUtil.getContext();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(TAG, "finish request, isManual=" + isManual + ", isWIfi=" + isWIfi + ", isSuccess=" + isSuccess);
        HashMap<String, String> map = new HashMap<>();
        map.put("netType", isWIfi ? "WiFi" : "G");
        map.put("result", isSuccess ? "success" : "failure");
        // TextUtils.isEmpty is true for null and for "", so the reason key is added only when
        // there is actual text.
        if (!TextUtils.isEmpty(reason)) {
            map.put("reason", reason);
        }
        StatisticsHelper.sendAppUpgradeEvent(context, "request", isManual ? "initiative" : "passive", map);
        // The name is picked from eight choices, by manual flag, then network, then outcome. A
        // passive failed request on Wi-Fi gives app_upgrade_request_wifi_passive_failure.
        StatisticsHelper.sendEvent(context, isManual ?
                (isWIfi ? (isSuccess ? "app_upgrade_request_wifi_initiative_success" : "app_upgrade_request_wifi_initiative_failure") :
                        (isSuccess ? "app_upgrade_request_g_initiative_success" : "app_upgrade_request_g_initiative_failure")) :
                (isWIfi ? (isSuccess ? "app_upgrade_request_wifi_passive_success" : "app_upgrade_request_wifi_passive_failure") :
                        (isSuccess ? "app_upgrade_request_g_passive_success" : "app_upgrade_request_g_passive_failure")));
    }

    /**
     * 请求完成，新版本需要更新
     *
     * @param isManual 是否用户手动触发
     */
    public static void reportRequestNeedUpgrade(boolean isManual) {
        Context context = CommonUtil.getContext();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(TAG, "request finish need upgrade, isManual=" + isManual + ", isWIfi=" + isWIfi);
        // Here the flat event goes first, branching on network before the manual flag. A manual
        // check on Wi-Fi gives app_upgrade_request_wifi_initiative_success_need_to_upgrade.
        StatisticsHelper.sendEvent(context, isWIfi ? (isManual ? "app_upgrade_request_wifi_initiative_success_need_to_upgrade" : "app_upgrade_request_wifi_passive_success_need_to_upgrade") :
                (isManual ? "app_upgrade_request_g_initiative_success_need_to_upgrade" : "app_upgrade_request_g_passive_success_need_to_upgrade"));
        HashMap<String, String> map = new HashMap<>();
        map.put("netType", isWIfi ? "WiFi" : "G");
        // This uses the "info" key rather than "result", so the outcome ("need" here, "noneed"
        // below) can be told apart from the start and finish events of the same "request" stage.
        map.put("info","need");
        StatisticsHelper.sendAppUpgradeEvent(context, "request", isManual ? "initiative" : "passive", map);
    }

    /**
     * 请求完成，新版本不需要更新
     *
     * @param isManual 是否用户手动触发
     */
    public static void reportRequestNoUpgrade(boolean isManual) {
        Context context = CommonUtil.getContext();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(TAG, "request finish dont need upgrade, isManual=" + isManual + ", isWIfi=" + isWIfi);
        // This mirrors reportRequestNeedUpgrade, with do_not_need_to_upgrade in the name; for
        // example, a passive non-Wi-Fi check gives
        // app_upgrade_request_g_passive_success_do_not_need_to_upgrade.
        StatisticsHelper.sendEvent(context, isWIfi ? (isManual ? "app_upgrade_request_wifi_initiative_success_do_not_need_to_upgrade" : "app_upgrade_request_wifi_passive_success_do_not_need_to_upgrade") :
                (isManual ? "app_upgrade_request_g_initiative_success_do_not_need_to_upgrade" : "app_upgrade_request_g_passive_success_do_not_need_to_upgrade"));
        HashMap<String, String> map = new HashMap<>();
        map.put("netType", isWIfi ? "WiFi" : "G");
        map.put("info","noneed");
        StatisticsHelper.sendAppUpgradeEvent(context, "request", isManual ? "initiative" : "passive", map);
    }


    /**
     * 开始下载包
     *
     * @param data 升级必要数据
     * @param isPatch 是否为差量包下载
     */
    public static void reportStartDownload(UnityUpdateResponse data, boolean isPatch) {
        // Without response data there is no manual flag or target version, so nothing is sent.
        if (data == null) {
            return;
        }
        Context context = CommonUtil.getContext();
        // The manual flag is read from the response, not passed in, so it matches the request that
        // produced this data.
        boolean isManual = data.isFromManualCheck();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(TAG, "start download, iaManual=" + isManual + ", isWIfi=" + isWIfi + ", isPatch=" + isPatch);
        HashMap<String, String> map = new HashMap<>();
        map.put("netType", isWIfi ? "WiFi" : "G");
        // "patch" marks a differential package and "full" a complete one.
        map.put("info", isPatch ? "patch" : "full");
        map.put("result", "start");
        // The target version code and its user-facing name both come from the response.
        map.put("tarVersionCode", data.getVersion());
        map.put("tarVersionName", data.getUser_version());
        StatisticsHelper.sendAppUpgradeEvent(context, "download", isManual ? "initiative" : "passive", map);
        // For example, a passive full download on Wi-Fi sends
        // app_upgrade_download_wifi_full_passive.
        StatisticsHelper.sendEvent(context, isManual ?
                (isWIfi ? (isPatch ? "app_upgrade_download_wifi_patch_initiative" : "app_upgrade_download_wifi_full_initiative") :
                        (isPatch ? "app_upgrade_download_g_patch_initiative" : "app_upgrade_download_g_full_initiative")) :
                (isWIfi ? (isPatch ? "app_upgrade_download_wifi_patch_passive" : "app_upgrade_download_wifi_full_passive") :
                        (isPatch ? "app_upgrade_download_g_patch_passive" : "app_upgrade_download_g_full_passive")));
    }


    /**
     * 请求结束，包Check验证结果
     *
     * @param data 升级必要数据
     * @param isPatch 是否为差量包下载
     * @param isSuccess 是否请求成功
     */
    public static void reportCheckDownload(UnityUpdateResponse data, boolean isPatch, boolean isSuccess) {
        if (data == null) {
            return;
        }
        Context context = CommonUtil.getContext();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        // The manual flag is not read here, so neither event distinguishes initiative from
        // passive.
        LogUtils.d(TAG, "check download, isWIfi=" + isWIfi + ", isPatch=" + isPatch + ", isSuccess=" + isSuccess);
        HashMap<String, String> map = new HashMap<>();
        map.put("netType", isWIfi ? "WiFi" : "G");
        map.put("info", isPatch ? "patch" : "full");
        map.put("result", isSuccess ? "success" : "failure");
        map.put("tarVersionCode", data.getVersion());
        map.put("tarVersionName", data.getUser_version());
        // The stage is "checkfile" with an empty label in place of initiative or passive.
        StatisticsHelper.sendAppUpgradeEvent(context, "checkfile", "", map);
        // For example, a failed patch check off Wi-Fi sends
        // app_upgrade_download_g_patch_check_failure.
        StatisticsHelper.sendEvent(context, isWIfi ?
                (isPatch ? (isSuccess ? "app_upgrade_download_wifi_patch_check_success" : "app_upgrade_download_wifi_patch_check_failure") :
                        (isSuccess ? "app_upgrade_download_wifi_full_check_success" : "app_upgrade_download_wifi_full_check_failure")) :
                (isPatch ? (isSuccess ? "app_upgrade_download_g_patch_check_success" : "app_upgrade_download_g_patch_check_failure") :
                        (isSuccess ? "app_upgrade_download_g_full_check_success" : "app_upgrade_download_g_full_check_failure")));
    }


    /**
     * 包下载结束
     *
     * @param data 升级必要数据
     * @param isPatch 是否为差量包下载
     * @param isSuccess 是否请求成功
     * @param reason 请求失败的原因
     */
    public static void reportFinishDownload(UnityUpdateResponse data, boolean isPatch, boolean isSuccess, String reason) {
        if (data == null) {
            return;
        }

        Context context = CommonUtil.getContext();
        boolean isManual = data.isFromManualCheck();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(TAG, "finish download, iaManual=" + isManual + ", isWIfi=" + isWIfi + ", isPatch=" + isPatch + ", isSuccess=" + isSuccess);
        HashMap<String, String> map = new HashMap<>();
        map.put("netType", isWIfi ? "WiFi" : "G");
        map.put("info", isPatch ? "patch" : "full");
        map.put("result", isSuccess ? "success" : "failure");
        map.put("tarVersionCode", data.getVersion());
        map.put("tarVersionName", data.getUser_version());
        // The reason is kept only when non-empty, the same as in reportRequestFinish.
        if (!TextUtils.isEmpty(reason)) {
            map.put("reason", reason);
        }
        StatisticsHelper.sendAppUpgradeEvent(context, "download", isManual ? "initiative" : "passive", map);
        // There are sixteen names, by manual flag, network, package type and outcome. A manual
        // successful patch download on Wi-Fi gives
        // app_upgrade_download_wifi_patch_initiative_success.
        StatisticsHelper.sendEvent(context, isManual ?
                (isWIfi ? (isPatch ? (isSuccess ? "app_upgrade_download_wifi_patch_initiative_success" : "app_upgrade_download_wifi_patch_initiative_failure") :
                        (isSuccess ? "app_upgrade_download_wifi_full_initiative_success" : "app_upgrade_download_wifi_full_initiative_failure")) :
                        (isPatch ? (isSuccess ? "app_upgrade_download_g_patch_initiative_success" : "app_upgrade_download_g_patch_initiative_failure") :
                                (isSuccess ? "app_upgrade_download_g_full_initiative_success" : "app_upgrade_download_g_full_initiative_failure"))) :
                (isWIfi ? (isPatch ? (isSuccess ? "app_upgrade_download_wifi_patch_passive_success" : "app_upgrade_download_wifi_patch_passive_failure") :
                        (isSuccess ? "app_upgrade_download_wifi_full_passive_success" : "app_upgrade_download_wifi_full_passive_failure")) :
                        (isPatch ? (isSuccess ? "app_upgrade_download_g_patch_passive_success" : "app_upgrade_download_g_patch_passive_failure") :
                                (isSuccess ? "app_upgrade_download_g_full_passive_success" : "app_upgrade_download_g_full_passive_failure"))));
    }

    /**
     * 升级对话框不显示
     *
     * @param data 升级必要数据
     * @param reason 不显示的原因
     */
    public static void reportDialogNotShown(UnityUpdateResponse data, String reason) {
        if (data == null) {
            return;
        }
        Context context = CommonUtil.getContext();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(TAG, "dialog not show, reason=" + reason + ", isWifi=" + isWIfi);
        HashMap<String, String> map = new HashMap<>();
        map.put("netType", isWIfi ? "WiFi" : "G");
        // The result is fixed at "failure" because the dialog was not shown; the reason, if any,
        // says why.
        map.put("result", "failure");
        map.put("tarVersionCode", data.getVersion());
        map.put("tarVersionName", data.getUser_version());
        if (!TextUtils.isEmpty(reason)) {
            map.put("reason", reason);
        }
        // This is the only event sent here; no flat sendEvent name exists for a dialog that was
        // not shown.
        StatisticsHelper.sendAppUpgradeEvent(context, "show", data.isFromManualCheck() ? "initiative" : "passive", map);
    }

    /**
     * 升级对话框显示
     *
     * @param isForce 是否强制更新
     * @param data 升级必要数据
     */
    public static void reportDialogShow(boolean isForce, UnityUpdateResponse data) {
        if (data == null) {
            return;
        }

        Context context = CommonUtil.getContext();
        // Whether the target APK is ready decides the "download" or "downloadfail" result and the
        // success or failure part of the flat name.
        boolean downLoadSuccess = data.isTagApkReady();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(TAG, "dialog show, isforce=" + isForce + ", isWifi=" + isWIfi + ", " + "" +
                "downloadSuccess=" + downLoadSuccess);
        HashMap<String, String> map = new HashMap<>();
        map.put("netType", isWIfi ? "WiFi" : "G");
        // Both branches below overwrite the empty start value.
        String result = "";
        map.put("tarVersionCode", data.getVersion());
        map.put("tarVersionName", data.getUser_version());
        // A forced dialog ignores APK readiness: its flat name depends only on the network and its
        // label is "force".
        if (isForce) {
            result = "force";
            StatisticsHelper.sendEvent(context, isWIfi ? "app_upgrade_show_wifi_force" : "app_upgrade_show_g_force");
        } else {
            StatisticsHelper.sendEvent(context, isWIfi ?
                    (downLoadSuccess ? "app_upgrade_show_wifi_download_success" : "app_upgrade_show_wifi_download_failure") :
                    (downLoadSuccess ? "app_upgrade_show_g_download_success" : "app_upgrade_show_g_download_failure"));
            result = downLoadSuccess ? "download" : "downloadfail";
        }
        // The label slot carries the dialog result (force, download or downloadfail) rather than
        // initiative or passive, and the map has no "result" key.
        StatisticsHelper.sendAppUpgradeEvent(context, "show", result, map);
    }

    /**
     * 升级对话窗点击
     *
     * @param isForce 是否强制更新
     * @param data 升级必要数据
     * @param result 点击的按钮：1 下载，2 取消，其他为忽略
     */
    public static void reportDialogClick(boolean isForce, UnityUpdateResponse data, int result) {
        if (data == null) {
            return;
        }

        Context context = CommonUtil.getContext();
        boolean downLoadSuccess = data.isTagApkReady();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(TAG, "dialog bt click, isForce=" + isForce + ", isWifi=" + isWIfi + ", " + "" +
                "downloadSuccess=" + downLoadSuccess +", bt="+result);
        HashMap<String, String> map = new HashMap<>();
        map.put("netType", isWIfi ? "WiFi" : "G");
        map.put("tarVersionCode", data.getVersion());
        map.put("tarVersionName", data.getUser_version());
        // The download-return value is turned into a string by concatenation, so a number such as
        // 1 becomes "1".
        map.put("downloadreturn", data.getIs_download_return() + "");
        // In a forced dialog only button 1 is reported; result 2 or any other value sends nothing
        // at all.
        if (isForce) {
            if (isWIfi) {
                if (1 == result) {
                    StatisticsHelper.sendEvent(context,  "app_upgrade_show_wifi_force_click");
                }
            } else {
                if (1 == result) {
                    StatisticsHelper.sendEvent(context,   "app_upgrade_show_g_force_click");
                }
            }

            if (1 == result) {
                StatisticsHelper.sendAppUpgradeEvent(context,"click", "force", map);
            }
        } else {
            // There are twelve names, by network, APK readiness and button. Wi-Fi with the APK not
            // ready and result 2 gives app_upgrade_show_wifi_download_failure_cancel; any value
            // other than 1 or 2, such as 0, falls to _ignore.
            StatisticsHelper.sendEvent(context, isWIfi ?
                            (downLoadSuccess ? (1 == result ? "app_upgrade_show_wifi_download_success_click" :
                                    (2 == result ? "app_upgrade_show_wifi_download_success_cancel": "app_upgrade_show_wifi_download_success_ignore")) :
                                    (1 == result ? "app_upgrade_show_wifi_download_failure_click" :
                                            (2 == result ? "app_upgrade_show_wifi_download_failure_cancel": "app_upgrade_show_wifi_download_failure_ignore"))) :
                            (downLoadSuccess ? (1 == result ? "app_upgrade_show_g_download_success_click" :
                                    (2 == result ? "app_upgrade_show_g_download_success_cancel": "app_upgrade_show_g_download_success_ignore")) :
                                    (1 == result ? "app_upgrade_show_g_download_failure_click" :
                                            (2 == result ? "app_upgrade_show_g_download_failure_cancel": "app_upgrade_show_g_download_failure_ignore"))));

            // The stage name follows the button (click, cancel or ignore), and the label follows
            // APK readiness.
            if (1 == result) {
                StatisticsHelper.sendAppUpgradeEvent(context, "click", downLoadSuccess ? "download" : "downloadfail", map);
            } else if (2 == result) {
                StatisticsHelper.sendAppUpgradeEvent(context, "cancel", downLoadSuccess ? "download" : "downloadfail", map);
            } else {
                StatisticsHelper.sendAppUpgradeEvent(context, "ignore", downLoadSuccess ? "download" : "downloadfail", map);
            }
        }
    }

    /**
     * 升级下载事件
     *
     * @param isForce 为 true 时记为 initiative，否则为 passive
     * @param reason 下载不成功的原因
     */
    public static void reportDownloadEvent(boolean isForce, String reason) {
        // There is no response data here, so there is no null check, no target version, no log
        // line and no flat event.
        Context context = CommonUtil.getContext();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("netType", isWIfi ? "WiFi" : "G");
        if (!TextUtils.isEmpty(reason)) {
            map.put("reason", reason);
        }
        // Unlike the other methods, this one passes isForce into the initiative/passive slot: true
        // gives "initiative".
        StatisticsHelper.sendAppUpgradeEvent(context, "download", isForce ? "initiative" : "passive", map);
    }

    /**
     * 安装结果
     *
     * @param data 升级必要数据
     * @param isSuccess 是否安装成功
     */
    public static void reportInstall(UnityUpdateResponse data, boolean isSuccess) {
        if (data == null) {
            return;
        }
        Context context = CommonUtil.getContext();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(TAG, "dialog not show, isSuccess=" + isSuccess + ", isWifi=" + isWIfi);
        HashMap<String, String> map = new HashMap<>();
        map.put("netType", isWIfi ? "WiFi" : "G");
        // The result is "success" or "failure" from isSuccess, and the version fields come from
        // the response.
        map.put("result", isSuccess ? "success" : "failure");
        map.put("tarVersionCode", data.getVersion());
        map.put("tarVersionName", data.getUser_version());
        // The "install" stage uses an empty label, so the manual flag is not reported for
        // installs.
        StatisticsHelper.sendAppUpgradeEvent(context, "install", "", map);
    }
}
