/*
 * Shows the update-check loading view inside DialogAppInstallForUpdateActivity, using the loading
 * maker from the upgrade config. show registers this instance in the static
 * UpdateEngine.checkingDialog slot only while UpdateEngine.status is 0; otherwise it closes the
 * activity at once. onStop stops the animation and finishes the activity. onUnbind clears the
 * static slot and destroys the maker.
 */
package com.jaltetor.upgradecore.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltetor.commonlib.interfacz.ILoadingDialogMaker;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.callback.ActivityCallback;
import com.jaltetor.upgradecore.callback.LoadingCallback;
import com.jaltetor.upgradecore.engine.UpdateEngine;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

public class LoadingDialogImpl implements LoadingCallback, ActivityCallback {
    private ILoadingDialogMaker loadingMaker;
    private Activity activity;

    @Override
    public void show(DialogAppInstallForUpdateActivity appInstallForUpdateActivity) {
        // The activity is stored before the config check so that every early exit can finish it.
        activity = appInstallForUpdateActivity;
        if (UpgradeManager.getUpgradeConfig() == null) {
            activity.finish();
            return;
        }
        loadingMaker = UpgradeManager.getUpgradeConfig().getLoadingDialogMaker();
        if (loadingMaker != null) {
            FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(appInstallForUpdateActivity).inflate(loadingMaker.getContentViewId(), appInstallForUpdateActivity.rootLayout);
            loadingMaker.bindContentView(frameLayout);
            LogUtils.d("LoadingDialogImpl", "start loading");
            loadingMaker.startLoading();
            // When the status is anything other than 0, the slot is cleared and the activity
            // closes right after the loading animation starts.
            if (UpdateEngine.status == 0) {
                UpdateEngine.checkingDialog = this;
            } else {
                UpdateEngine.checkingDialog = null;
                activity.finish();
            }
        } else {
            activity.finish();
        }
    }

    @Override
    public void onClick(DialogAppInstallForUpdateActivity appInstallForUpdateActivity, View contentView) {

    }

    @Override
    public void onStop() {
        if (loadingMaker != null) {
            loadingMaker.stopLoading();
        }
        LogUtils.d("LoadingDialogImpl", "dismiss");
        // The isFinishing guard skips a second finish when show has already closed the activity.
        if (activity != null && !activity.isFinishing()) {
            LogUtils.d("LoadingDialogImpl", "finish");
            activity.finish();
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onUnbind(DialogAppInstallForUpdateActivity target) {
        // The static slot is cleared even when no maker was bound, so UpdateEngine stops referring
        // to this instance.
        UpdateEngine.checkingDialog = null;
        if (loadingMaker != null) {
            loadingMaker.destory();
            LogUtils.d("LoadingDialogImpl", "unbind parent");
        }
    }
}
