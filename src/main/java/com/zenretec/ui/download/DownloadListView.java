package com.zenretec.ui.download;

import com.melrevik.os.download.DownloadTaskBase;

import java.util.List;

public interface DownloadListView {

    void dismissDelDialog();

    void notifyDataSetChange();

    void showDelDialog();

    void showDownloadList(List<DownloadTaskBase> items);

    void toggleEmptyView();
}
