package com.melrevik.libclean.mode;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 安装包列表中的一组：mType 0 建议清理，1 建议保留
 */
public class ApkGroupItem {
    public int mType;
    public boolean isChecked;
    public boolean isAnimOver;
    public long mGroupBytes;
    public long mCheckedBytes;
    private final List<ApkSubItem> items = new ArrayList<>();
    private final ArrayMap<String, ApkSubItem> itemMap = new ArrayMap<>();

    public ApkGroupItem(int type) {
        mType = type;
    }

    public List<ApkSubItem> getItems() {
        return items;
    }

    public ArrayMap<String, ApkSubItem> getItemMap() {
        return itemMap;
    }

    public void addSubItem(ApkSubItem item) {
        if (item == null || item.mApkData == null) {
            return;
        }
        items.add(item);
        itemMap.put(item.getKey(), item);
        mGroupBytes += item.mApkData.mAppBytes;
        if (item.isChecked) {
            mCheckedBytes += item.mApkData.mAppBytes;
        }
    }

    public void removeSubItem(ApkSubItem item) {
        if (item == null || !items.remove(item)) {
            return;
        }
        if (item.mApkData != null) {
            itemMap.remove(item.getKey());
            mGroupBytes -= item.mApkData.mAppBytes;
            if (item.isChecked) {
                mCheckedBytes -= item.mApkData.mAppBytes;
            }
        }
    }
}
