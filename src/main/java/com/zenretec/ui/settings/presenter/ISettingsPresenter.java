package com.zenretec.ui.settings.presenter;

/**
 * setting设置相关Presenter
 */
public interface ISettingsPresenter {

    void onCreate();

    void onViewCreated();

    void onResume();

    void onSetAccessibility(int position);

    void onStartCheckUpgrade();

    void onFinishCheckUpgrade();
}
