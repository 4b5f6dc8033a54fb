package com.zenretec.ui.settings.presenter;

public interface INotificationCleanSettingsPresenter {

    void onActivityCreated();

    void onViewCreated();

    boolean onMasterSwitch();

    void onSwitcherClick(int position);

    void onInstall(String packageName);

    void onUninstall(String packageName);
}
