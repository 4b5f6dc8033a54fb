/*
 * Shows download progress inside DialogAppInstallForUpdateActivity, using the downloading-dialog
 * maker from the upgrade config. show inflates the maker's layout into the activity's root layout
 * and keeps its confirm, text and progress views. It then registers this instance as the static
 * DownloadEngine.listener and resets the progress to 0. Cancel, close, unbind and a confirm click
 * all go through dismissDialog.
 */
package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IDownloadingDialogMaker;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.callback.ActivityCallback;
import com.jaltetor.upgradecore.callback.DialogCallback;
import com.jaltetor.upgradecore.engine.DownloadEngine;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

public class DownloadingDialogImpl implements DialogCallback, ActivityCallback {
    IDownloadingDialogMaker maker;
    TextView progressText;
    ProgressBar progressBar;
    TextView confirmView;
    Activity activity;

    /**
     * The static listener is cleared first so that DownloadEngine no longer holds this instance or
     * its views. The activity reference is dropped only when this call finishes the activity.
     */
    private void dismissDialog() {
        DownloadEngine.listener = null;
        if (maker != null) {
            maker.destory();
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity = null;
        }
        LogUtils.d(DownloadingDialogImpl.class.getSimpleName(), "dismiss");
    }

    @Override
    public void onCancel() {
        dismissDialog();
    }

    @Override
    public void onClose() {
        dismissDialog();
    }

    @Override
    public void setProgress(int progress) {
        // Nothing is drawn without the text view; the bar is optional. For example, a progress of
        // 42 sets the bar to 42 and the text to "42%".
        if (progressText != null) {
            if (progressBar != null)
                progressBar.setProgress(progress);
            progressText.setText(progress + "%");
        }
    }
    @Override
    public void onClick(DialogAppInstallForUpdateActivity appInstallForUpdateActivity, View contentView) {

    }

    @Override
    public void show(DialogAppInstallForUpdateActivity appInstallForUpdateActivity) {
        // Without a config, or without a maker, the activity stays open and no listener is
        // registered.
        if (UpgradeManager.getUpgradeConfig() == null) {
            return;
        }
        maker = UpgradeManager.getUpgradeConfig().getDownloadingDialogMaker();
        activity = appInstallForUpdateActivity;
        if (maker != null) {
            FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(appInstallForUpdateActivity).inflate(maker.getContentViewId(), appInstallForUpdateActivity.rootLayout);
            maker.bindContentView(frameLayout);
            LogUtils.d(DownloadingDialogImpl.class.getSimpleName(), "start loading");
            confirmView = maker.getConfirmView();
            progressText = maker.getDownloadTextView();
            progressBar = maker.getDownloadProgressView();
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
            DownloadEngine.listener = this;
            this.setProgress(0);
        }
    }

    @Override
    public void onUnbind(DialogAppInstallForUpdateActivity target) {
        dismissDialog();
    }
}
