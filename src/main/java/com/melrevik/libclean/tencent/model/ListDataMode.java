/*
 * A named, expandable group of FileInfo entries in insertion order, with a running total size.
 * addInfo appends and adds to the total. removeCheckedInfos drops checked entries and reports each
 * removed size to an optional SyncListener, so an owner can keep its own total in step. clone
 * returns a copy whose list holds cloned FileInfo objects.
 */
package com.melrevik.libclean.tencent.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListDataMode implements Cloneable {
    private List<FileInfo> infos;
    private long totalSize;
    private String name;
    private boolean expanded;

    public void setExpanded(boolean expand) {
        this.expanded = expand;
    }

    /**
     * Duplicates are kept, so the same file added twice counts twice in the total.
     */
    public void addInfo(FileInfo info) {
        if (info == null) {
            return;
        }

        if (infos == null) {
            infos = new ArrayList<>();
        }
        infos.add(info);
        totalSize += info.size;
    }

    public List<FileInfo> getInfos() {
        return infos;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getName() {
        return name;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isEmpty() {
        return infos == null || infos.isEmpty();
    }

    /**
     * setInfos and setTotalSize are independent; the total is not recomputed from the new list.
     */
    public void setInfos(List<FileInfo> content) {
        infos = content;
    }

    public void setTotalSize(long currentSize) {
        totalSize = currentSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void removeCheckedInfos(SyncListener listener) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        // Iterator.remove lets entries be dropped while walking the list. Example: total 100 with
        // checked entries of 30 and 50 leaves 20, and the listener receives 30, then 50.
        Iterator<FileInfo> iterator = infos.iterator();
        while (iterator.hasNext()) {
            FileInfo info = iterator.next();
            if (info.checked) {
                totalSize -= info.size;
                if (listener != null) {
                    listener.removeSize(info.size);
                }
                iterator.remove();
            }
        }
        if (totalSize < 0) {
            totalSize = 0;
        }
    }

    @Override
    public Object clone() {
        try {
            Object data = super.clone();
            if (infos != null) {
                // The ArrayList clone gives a list of the same size; each slot is then replaced by
                // a FileInfo clone, so changing checked flags on the copy leaves the original
                // untouched. infos must be an ArrayList for this cast.
                List<FileInfo> cloned = (List<FileInfo>)((ArrayList<FileInfo>)infos).clone();
                for (int index = 0; index<infos.size(); index++) {
                    cloned.set(index, (FileInfo)infos.get(index).clone());
                }
                ((ListDataMode)data).infos = cloned;
            }
            return data;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return this;
    };

    public interface SyncListener {
        void removeSize(long size);
    }
}
