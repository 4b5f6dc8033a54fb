package com.melrevik.libclean.mode;

import java.util.List;

/**
 * 安装包管理的数据：分组列表、大小统计与上次扫描时间
 */
public interface IApkModel {
    List<ApkGroupItem> getApkList();

    List<ApkGroupItem> getInitialList();

    List<String> getPathList();

    void addNewItem(ApkSubItem item);

    void checkRepeat(ApkSubItem item);

    long getTotalBytes();

    long getCheckedBytes();

    void addDeleteBytes(long bytes);

    long getDeleteBytes();

    void resetDeleteBytes();

    long getLastScanTime();

    void setScanTime(long time);
}
