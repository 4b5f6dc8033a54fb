/*
 * Contract a detail list screen fulfils so its presenter can drive it: fill it with ListDataMode
 * rows for a type, action and auto-selection flag, refresh the list and group counts, ask the user
 * to confirm a delete, export or move to the recycle bin for a given count, and show loading,
 * export progress and completion.
 */
package com.zenretec.ui.dumpclean.tencent.view;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.app.core.IntTriple;
import com.zenretec.ui.dumpclean.MVPView;

import java.util.List;

public interface TencentDetailMvpView extends MVPView {

    /**
     * 显示数据
     */
    void initData(List<ListDataMode> result, int type, String action, boolean autoChoice);


    /**
     * 更新下bottombar的数量
     */
    void changeGroupCount();

    /**
     * 刷新布局
     */
    void refreshList();

    /**
     * 全选完数据后，设置进去数据
     */
    void setData(List<ListDataMode> data);

    /**
     * 显示确认删除
     */
    void showDialogConfirmDelete(int count);

    /**
     * 显示确认导出
     */
    void showDialogConfirmExport(int count);

    /**
     * 显示确认移到回收站
     */
    void showDialogConfirmRecycle(int count);

    /**
     * 设置文本
     */
    void setText(String s, int type);

    /**
     * 删除过程中，显示提示
     */
    void showLoading();

    /**
     * 隐藏提示
     */
    void hideLoading();

    /**
     * 显示更新导出进度
     */
    void changeExportProgress(int progress);

    /**
     * Reports the end of an export with an IntTriple named totalCount.
     */
    void showExportComplete(IntTriple totalCount);

    /**
     * 显示导出的进度条
     */
    void showExportDialog(boolean b, int type);
}
