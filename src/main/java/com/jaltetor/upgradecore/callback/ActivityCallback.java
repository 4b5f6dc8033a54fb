package com.jaltetor.upgradecore.callback;

import android.view.View;

import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;

/**
 * One dialog kind shown inside DialogAppInstallForUpdateActivity.
 */
public interface ActivityCallback {
    void show(DialogAppInstallForUpdateActivity activity);

    void onClick(DialogAppInstallForUpdateActivity activity, View view);

    void onCancel();

    void onUnbind(DialogAppInstallForUpdateActivity activity);
}
