/*
 * Declares the contract for a detail-screen presenter over scanned items of type T: storage and
 * export-limit checks, file selection changes, export, delete and recycle actions, data refresh
 * and teardown.
 */
package com.zenretec.ui.dumpclean.tencent.presenter;

import com.melrevik.libclean.tencent.model.FileInfo;
import com.melrevik.libclean.tencent.model.ScanItem;

import java.util.List;

public interface TencentDetailPresenter<T extends ScanItem> {

    boolean checkStorage();

    int getCount();

    void refreshData();

    void onExportBtnClick();

    void onDeleteBtnClick();

    String checkExportFileLimit();

    void onRecycleBtnClick();

    void changeList(List<FileInfo> fileInfos, boolean isSelect);

    void setChosenPosition(int position);

    void changeSingle(FileInfo fileInfo);

    void onDestroy();

    void recycle();

    void remove();

    void export(int count);

    boolean isPictureDataSet(String title);
}
