/*
 * File entry with a type, sort time, path and selection flag; its natural order puts the largest
 * sortTime first.
 */
package com.app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SortableEntry extends com.melrevik.libclean.tencent.model.FileInfo implements Comparable<SortableEntry> {

    public static final int TYPE_PRIMARY = 0;
    public static final int TYPE_SECONDARY = 1;
    private int type;
    public long sortTime;
    public String filePath;
    public boolean selected;

    // 按 sortTime 倒序排列
    @Override
    public int compareTo(SortableEntry sortableEntry) {
        // A null argument or equal times compare as 0. With sortTime 200 against 100 the result is
        // -1, so the newer entry sorts first.
        if (sortableEntry != null && sortableEntry.sortTime != sortTime) {
            return (sortTime - sortableEntry.sortTime) < 0 ? 1 : -1;
        }
        return 0;
    }

    public int getType() {
        return type;
    }

    public void setType(@ItemTypeDef int type) {
        this.type = type;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemTypeDef {
    }
}
