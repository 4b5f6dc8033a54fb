package com.zenretec.ui.manager.presenter;

public interface IApkCleanPresenter {
    void onCreate();

    void onCreateView();

    void onCleanItem();

    void readyToShowInfoStream();

    void readyToShowResult();
}
