package com.melrevik.libclean.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * 垃圾清理列表中的一组，children 为该组下的各项
 */
public class JunkGroup {
    private String name;
    private long size;
    private int select;
    private boolean canExpand = true;
    private boolean scanCompleted;
    private List<JunkChild> childrenItems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public boolean isScanCompleted() {
        return scanCompleted;
    }

    public void setScanCompleted(boolean scanCompleted) {
        this.scanCompleted = scanCompleted;
    }

    public List<JunkChild> getChildrenItems() {
        return childrenItems;
    }

    public void setChildrenItems(List<JunkChild> childrenItems) {
        this.childrenItems = childrenItems;
    }

    /**
     * The copy has its own children list holding the same children.
     */
    public JunkGroup copy() {
        JunkGroup group = new JunkGroup();
        group.name = name;
        group.size = size;
        group.select = select;
        group.canExpand = canExpand;
        group.scanCompleted = scanCompleted;
        if (childrenItems != null) {
            group.childrenItems = new ArrayList<>(childrenItems);
        }
        return group;
    }
}
