package com.melrevik.libclean.mode;

import com.melrevik.libclean.core.IScanData;

/**
 * 垃圾清理列表中的一项，select 为 1 时表示选中
 */
public class JunkChild implements IScanData {
    public String name;
    public long size;
    public int select;
    public String packageName;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    @Override
    public boolean delete() {
        return false;
    }
}
