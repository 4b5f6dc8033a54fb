/*
 * Ordered list of ScanItem entries with position lookup, total size and pruning. The list is
 * created on the first addItem, so readers treat null as empty. getItem and getType answer
 * out-of-range positions with null or 0 instead of throwing.
 */
package com.melrevik.libclean.tencent.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TencentContent {
    private List<ScanItem> items;

    public void setItems(List<ScanItem> datas) {
        this.items = datas;
    }

    public void addItem(ScanItem data) {
        if (data == null) {
            return;
        }

        if (items == null) {
            items = new ArrayList();
        }
        items.add(data);
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Drops items whose getDeleteStatus() value equals GROUP_TYPE_MULTI, which is 2.
     */
    public void removeGroupItems() {
        if (items == null || items.isEmpty()) {
            return;
        }

        Iterator<ScanItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            ScanItem item = iterator.next();
            if (ScanItem.GROUP_TYPE_MULTI == item.getDeleteStatus()) {
                iterator.remove();
            }
        }
    }

    /**
     * Calls the listener once per item, just after it is removed; for example, three empty items
     * give three callbacks.
     */
    public void removeEmptyItems(FilterListener listener) {
        if (items == null || items.isEmpty()) {
            return;
        }

        Iterator<ScanItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            ScanItem item = iterator.next();
            if (item.isEmpty()) {
                iterator.remove();
                if (listener != null) {
                    listener.removeCallback();
                }
            }
        }
    }

    public List<ScanItem> getItems() {
        return items;
    }

    public ScanItem getItem(int position) {
        if (items == null) {
            return null;
        }
        if (position >= items.size() || position < 0) {
            return null;
        }

        return items.get(position);
    }

    /**
     * Sums getCurrentSize() over a copy of the list, skipping null items; old and deleted sizes
     * are not counted.
     */
    public long getTotalSize() {
        long totalSize = 0;
        if (items != null) {
            List<ScanItem> list = new ArrayList(items);
            for (ScanItem item : list) {
                if (item != null) {
                    totalSize += item.getCurrentSize();
                }
            }
        }

        return totalSize;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns 0 for a missing position, otherwise the item's own type.
     */
    public int getType(int position) {
        ScanItem item = getItem(position);
        if (item == null || items.isEmpty()) {
            return 0;
        }
        return item.getType();
    }

    public interface FilterListener {
        void removeCallback();
    }
}
