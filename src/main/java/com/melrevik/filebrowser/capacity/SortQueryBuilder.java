package com.melrevik.filebrowser.capacity;

import android.content.Context;
import android.provider.MediaStore;

/**
 * 媒体库查询的排序语句
 */
public class SortQueryBuilder {
    private final Context context;

    public SortQueryBuilder(Context context) {
        this.context = context;
    }

    public String getSortOrder(FileSortHelper.SortMethod sort) {
        if (sort == null) {
            return null;
        }
        switch (sort) {
            case name:
                return MediaStore.MediaColumns.TITLE + " asc";
            case size:
                return MediaStore.MediaColumns.SIZE + " desc";
            case date:
                return MediaStore.MediaColumns.DATE_MODIFIED + " desc";
            case type:
                return MediaStore.MediaColumns.MIME_TYPE + " asc, " + MediaStore.MediaColumns.TITLE + " asc";
            default:
                return null;
        }
    }
}
