/*
 * Mutable data record for one file or file group in a list: path, display name, size, category,
 * modification time, count and checked state.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.filebrowser.capacity.FileCategory;

public class FileItem {
    /**文件路径 */
    public String filePath;

    /**
     * 分组key，用于区分不同文件
     */
    public String fileKey;

    /**
     * 文件名
     */
    public String displayName;

    /**
     * 文件大小
     */
    public long size;

    /**
     * 文件类别
     */
    public FileCategory category;

    /**
     * 修改时间
     */
    public long lastModified;

    /**
     * 是否勾选
     */
    public boolean checked;

    /**
     * 文件数量
     */
    public int fileCount;

    /**
     * 根据 {@link #category} 和 {@link #fileKey}连接，任一为空时返回空串
     */
    public String buildCategoryKey() {
        // The category part uses its toString, so a category printing as C with fileKey abc yields
        // C_abc.
        return !TextUtils.isEmpty(fileKey) && category != null ? category + "_" + fileKey : "";
    }
}
