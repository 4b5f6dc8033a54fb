package com.zenretec.ui.home.protect;

/**
 * The real-time protection screen, as its presenter shows each permission's state and starts
 * the permission requests.
 */
public interface ProtectView {

    void updateProtectProgress(int progress);

    void updatePowerLayout(boolean openSwitch);

    void hidePowerLayout();

    void hideNotifyPLayout(boolean openSwitch);

    void hideFileAccessLayout();

    void updateNotifyMLayout(boolean openSwitch);

    void updateAutoStartMLayout(boolean openSwitch);

    void updateFileAccessLayout(boolean openSwitch);

    void updateOverlaysLayout(boolean openSwitch);

    void updateUsageAccessLayout(boolean openSwitch);

    void hideUsageAccessLayout();

    void showDetainDialog();

    void showProtectCompleted();

    void startRequestNotifyPPermission();

    void startRequestNotifyMPermission();

    void startRequestFileAccessPermission();

    void startRequestOverlaysPermission();

    void startRequestUsageAccessPermission();
}
