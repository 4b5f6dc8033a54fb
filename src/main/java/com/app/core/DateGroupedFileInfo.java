/*
 * Extends DownloadInfo with a date-group label, a selection flag and a file category, so file rows
 * can be grouped and checked by date. getGroupKey joins category and date text into the grouping
 * key. The copy constructor takes every field it lists from an existing DownloadInfo and then
 * derives the date text.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.filebrowser.capacity.FileCategory;

/**
 * 按日期分组的文件信息实体类
 */
public class DateGroupedFileInfo extends DownloadInfo {
    public String dateDesc; // 日期分组的描述信息
    public boolean checked = false; //选中标志
    public FileCategory category; //文件类别

    /**
     * Returns "" when either part is missing, so entries without a date or category share the
     * empty key. Otherwise category C with date text D gives "C_D".
     */
    public String getGroupKey() {
        if (TextUtils.isEmpty(dateDesc) || category == null) {
            return "";
        }
        return category + "_" + dateDesc;
    }

    public DateGroupedFileInfo(FileCategory category) {
        this.category = category;
    }

    public DateGroupedFileInfo(FileCategory category, String d) {
        this.category = category;
        this.dateDesc = d;
    }

    /**
     * When info is null only the category is set; dateDesc stays null, so getGroupKey returns "".
     */
    public DateGroupedFileInfo(DownloadInfo info, FileCategory category) {
        this.category = category;
        if (info == null) {
            return;
        }
        this.status = info.status;
        this.packageName = info.packageName;
        this.versionName = info.versionName;
        this.downloadId = info.downloadId;
        this.isUpdate = info.isUpdate;
        this.priority = info.priority;
        this.isAd = info.isAd;
        this.installed = info.installed;
        this.wifiOnly = info.wifiOnly;
        this.title = info.title;
        this.iconUrl = info.iconUrl;
        this.deleted = info.deleted;
        this.totalBytes = info.totalBytes;
        this.uri = info.uri;
        // Must follow the copy of totalBytes (a file row's modified time), since the date text is
        // derived from it.
        this.dateDesc = com.zenretec.util.DateUtil.formatDate(this.totalBytes, "yyyy-MM-dd");
    }
}
