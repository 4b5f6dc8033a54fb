/*
 * Shows a warning before downloading without wifi, using the not-wifi maker from the upgrade
 * config. show makes the hosting activity the click listener for the confirm and cancel views and
 * reads the response from the "unityUpdateResponse" intent extra. onClick tells the two views
 * apart by id. Confirm dismisses the warning with true and starts a download in mode 4. Cancel
 * goes through cancelDownload, which also handles onCancel. Statistics for both choices are tagged
 * with netType "G" and "downloadfail".
 */
package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.core.StatisticsHelper;
import com.app.core.UpgradeStatistics;
import com.app.core.VersionTimeUtils;
import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.callback.ActivityCallback;
import com.jaltetor.upgradecore.engine.DownloadEngine;
import com.jaltetor.upgradecore.engine.UpgradeCallbackDispatcher;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

import java.util.HashMap;

public class NotWifiDialogImpl implements ActivityCallback {
    private INotWifiDialogMaker maker;
    private Activity activity;
    private TextView confirmView;
    private View cancelView;
    private UnityUpdateResponse response;


    /**
     * Shared by onCancel and the cancel click. For an automatic check, the ignore time is saved; a
     * manual check leaves it unchanged. The dismiss callback receives false, and the upgrade then
     * ends.
     */
    private void cancelDownload() {
        StatisticsHelper.sendEvent(CommonUtil.getContext(), "app_upgrade_show_g_download_failure_warning_cancel");
        if (!response.isFromManualCheck()) {
            VersionTimeUtils.saveIgnoreTime();
        }
        UpgradeCallbackDispatcher.dispatchWifiDialogDismiss(false);
        UpgradeCallbackDispatcher.dispatchFinishUpgrade();
    }

    @Override
    public void onCancel() {
        cancelDownload();
    }

    @Override
    public void show(DialogAppInstallForUpdateActivity appInstallForUpdateActivity) {
        activity = appInstallForUpdateActivity;
        // With no config or no maker, error 603 is reported and the activity closes. The response
        // is read only when a maker was found.
        if (UpgradeManager.getUpgradeConfig() == null) {
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(603, "\u5347\u7ea7\u914d\u7f6e\u9519\u8bef");
            activity.finish();
            return;
        }
        this.maker = UpgradeManager.getUpgradeConfig().getNotWifiDialogMaker();
        if (maker != null) {
            FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(appInstallForUpdateActivity).inflate(maker.getContentViewId(), appInstallForUpdateActivity.rootLayout);
            maker.bindContentView(frameLayout);
            confirmView = maker.getConfirmView();
            if (confirmView != null) {
                confirmView.setOnClickListener(appInstallForUpdateActivity);
            }
            cancelView = maker.getCancelView();
            if (cancelView != null) {
                cancelView.setOnClickListener(appInstallForUpdateActivity);
            }
            response = (UnityUpdateResponse) appInstallForUpdateActivity.getIntent().getSerializableExtra("unityUpdateResponse");
        } else {
            UpgradeCallbackDispatcher.dispatchErrorUpgrade(603, "\u5347\u7ea7\u914d\u7f6e\u9519\u8bef");
            activity.finish();
        }
    }

    @Override
    public void onClick(DialogAppInstallForUpdateActivity activity, View clickedView) {
        // The version tags are added only when a response was read in show.
        HashMap<String, String> tagMap = new HashMap<>();
        tagMap.put("netType", "G");
        if (response != null) {
            tagMap.put("tarVersionCode", response.getVersion());
            tagMap.put("tarVersionName", response.getUser_version());
        }
        int id = clickedView.getId();
        Context context = CommonUtil.getContext();
        // Ids are compared rather than view instances. If both views had the same id, the cancel
        // branch would win because it is checked first.
        if (cancelView != null && id == cancelView.getId()) {
            StatisticsHelper.sendAppUpgradeEvent(context, "warningcancel", "downloadfail", tagMap);
            cancelDownload();
            activity.finish();
            // The click-cancel download statistic is reported after the activity has been told to
            // finish.
            UpgradeStatistics.reportDownloadEvent(true, "clickcancel");
        } else if (confirmView != null && id == confirmView.getId()) {
            StatisticsHelper.sendAppUpgradeEvent(context, "warningclick", "downloadfail", tagMap);
            StatisticsHelper.sendEvent(context, "app_upgrade_show_g_download_failure_warning_click");
            UpgradeCallbackDispatcher.dispatchWifiDialogDismiss(true);
            DownloadEngine mDownloadEngine = new DownloadEngine();
            // The parameter named activity shadows the field, so this.activity is the one stored
            // in show. The download starts before the dialog activity finishes.
            mDownloadEngine.startDownload(this.activity, response, 4);
            activity.finish();
        }
    }

    @Override
    public void onUnbind(DialogAppInstallForUpdateActivity target) {
        // Releases the maker's bound views when the activity unbinds; if no maker was set, nothing
        // happens.
        if (maker != null) {
            maker.destory();
            LogUtils.d("NotWifiDialogImpl", "unbind parent");
        }
    }
}
