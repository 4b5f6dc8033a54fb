/*
 * Entry for a file group with name, category, total size and child downloads, sortable by size and
 * keyed by category plus name.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.filebrowser.capacity.FileCategory;

import java.util.List;

public class FileItem2 implements Comparable<FileItem2> {
    public String name;
    public FileCategory category;
    public List<DownloadInfo> children;
    public long size;
    public FileItem extraInfo;//额外信息

    public FileItem2() {
    }

    @Override
    public int compareTo(FileItem2 another) {
        // Sorts larger sizes first: 500 against 200 gives -1. A null argument counts as equal.
        if (another == null || another.size == size) {
            return 0;
        } else if ((size - another.size) < 0) {
            return 1;
        } else {
            return -1;
        }
    }

    public String getUniqueKey() {
        // An empty name or null category yields an empty key.
        if (TextUtils.isEmpty(name) || category == null) {
            return "";
        }
        return category + "_" + name;
    }
}
