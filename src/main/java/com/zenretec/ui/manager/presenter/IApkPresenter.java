package com.zenretec.ui.manager.presenter;

import androidx.annotation.NonNull;

import com.melrevik.libclean.mode.ApkSubItem;

public interface IApkPresenter {
    void onCreate();

    void onCreateView();

    void onDestroy();

    void onStop();

    void onItemChecked(@NonNull ApkSubItem item);

    void onGroupChecked(int groupType);

    void onItemDeleted(@NonNull ApkSubItem item);

    void onAppInstall(@NonNull String pkgName);

    void onAppUninstall(@NonNull String pkgName);

    void sendEvent(@NonNull String event);
}
