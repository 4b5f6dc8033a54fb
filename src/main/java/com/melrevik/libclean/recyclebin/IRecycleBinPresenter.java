/*
 * Declares what a recycle bin presenter offers: moving files into a bin folder, recovering them,
 * deleting them for good, purging bad entries, and keeping an in-memory list of entries of type T.
 * Work results come back through OnResultListener and list changes through OnDataChangedListener.
 * Each callback passes a Looper so the receiver can tell which thread it was called on.
 */
package com.melrevik.libclean.recyclebin;

import android.os.Looper;

import com.app.core.SortableEntry;
import com.melrevik.libclean.tencent.model.FileInfo;

import java.io.File;
import java.util.List;

public interface IRecycleBinPresenter<T extends SortableEntry> {
    /**
     * 初始化数据
     */
    void onInitData();

    /**
     * 构造回收站文件夹
     */
    boolean buildRecycleBinFolder();

    /**
     * 回收站文件夹路径
     */
    String getRecycleBinPath();

    /**
     * 回收
     */
    void doRecyclingFile(List<? extends FileInfo> files, OnResultListener onResultListener);

    /**
     * 恢复
     */
    void doRecoverFile(List<File> files, OnResultListener onResultListener);

    /**
     * 永久删除
     */
    void doDeleteFile(List<File> fileList, OnResultListener onResultListener);

    /**
     * 获取数据
     */
    List<T> getData();

    /**
     * 注册数据变化监听器
     */
    void registerDataChangeListener(OnDataChangedListener<T> dataChangeListener);

    /**
     * 解除注册数据变化监听器
     */
    void unregisterDataChangeListener(OnDataChangedListener<T> dataChangeListener);

    /**
     * 删除无效的文件/图片
     */
    void syncDeleteInvalidFiles();

    public interface OnDataChangedListener<K extends SortableEntry> {
        /**
         * 数据变化回调函数
         */
        void onDataChanged(List<K> list, Looper looper);
    }

    /**
     * Reports whether a recycle, recover or delete request was carried out.
     */
    public interface OnResultListener {
        /**
         * 回调
         */
        void onResult(boolean success, Looper looper);
    }
}
