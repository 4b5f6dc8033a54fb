package com.zenretec.ui.manager.view;

import androidx.annotation.NonNull;

import com.melrevik.libclean.mode.ApkGroupItem;

import java.util.List;

public interface IApkView {
    void notifyCleanOver();

    void notifyScanOver(long cleanTotalBytes);

    void onScanStart(List<ApkGroupItem> appGroupItems);

    void refreshBottom(long checkedBytes);

    void refreshGroup();

    void refreshHeader(long totalSize);

    void refreshListView();

    void refreshPathView(@NonNull String path);

    void refreshView(long totalSize, long checkedBytes);

    void renderNewData(@NonNull List<ApkGroupItem> groupItems);
}
