package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

public interface IUpgradeCallback {
    void onStartUpgrade();

    void onResponseUpgrade(UpgradeResponse response);

    void onErrorUpgrade(int code, String msg);

    void onFinishUpgrade();

    void onUpdateDialogShow();

    void onUpdateDialogDismiss(boolean isConfirm, boolean isTargetApkReady, boolean isWifi);

    void onWifiDialogDismiss(boolean isConfirm);

    void onStaticDownload(boolean isStaticDownload);
}
