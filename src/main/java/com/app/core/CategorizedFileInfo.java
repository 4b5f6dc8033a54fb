/*
 * Wraps a DownloadInfo with a FileCategory by copying the download's fields and deriving a size
 * label and an extra text from them, so that getCategoryKey can group entries by category and
 * size.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.filebrowser.capacity.FileCategory;
import com.zenretec.ui.dumpclean.FileSizeUtil;

public class CategorizedFileInfo extends DownloadInfo {

    public FileCategory category;
    public String sizeText;
    public String extraInfo;

    public CategorizedFileInfo(final DownloadInfo downloadInfo, final FileCategory category) {
        this.category = category;
        // With a null source only category is set and sizeText stays null, so getCategoryKey
        // returns an empty string.
        if (downloadInfo == null) return;
        status = downloadInfo.status;
        packageName = downloadInfo.packageName;
        versionName = downloadInfo.versionName;
        downloadId = downloadInfo.downloadId;
        isUpdate = downloadInfo.isUpdate;
        priority = downloadInfo.priority;
        isAd = downloadInfo.isAd;
        installed = downloadInfo.installed;
        wifiOnly = downloadInfo.wifiOnly;
        title = downloadInfo.title;
        iconUrl = downloadInfo.iconUrl;
        totalBytes = downloadInfo.totalBytes;
        deleted = downloadInfo.deleted;
        uri = downloadInfo.uri;

        sizeText = FileSizeUtil.formatSize(totalBytes);
        // extraInfo is set only when the split of downloadId yields exactly two parts, joined with
        // no separator; otherwise it stays null.
        String[] parts = FileSizeUtil.splitSizeParts(downloadId);
        if (parts != null && parts.length == 2) {
            extraInfo = parts[0] + parts[1];
        }
    }

    public String getCategoryKey() {
        if (!TextUtils.isEmpty(sizeText) && category != null) {
            return category + "_" + sizeText;
        }
        return "";
    }
}
