/*
 * Keeps FileInfo entries keyed by path, together with a running sum of their sizes. addInfo
 * replaces any entry with the same path and adjusts the sum by the difference, while the remove
 * methods subtract and clamp the sum at zero. The map is only created on the first add, so readers
 * treat a null map as empty and the list getters return fresh lists.
 */
package com.melrevik.libclean.tencent.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileInfoMap {
    private HashMap<String, FileInfo> infoMap;
    private long totalSize;

    public boolean isEmpty() {
        return infoMap == null || infoMap.isEmpty();
    }

    public void addInfo(FileInfo info) {
        // Entries without a path are dropped, since the path is the key.
        if (info == null || TextUtils.isEmpty(info.path)) {
            return;
        }

        if (infoMap == null) {
            infoMap = new HashMap();
        }
        // Example: adding a 100-byte entry, then a 150-byte one with the same path, leaves one
        // entry and a total of 150, not 250.
        FileInfo old = infoMap.put(info.path, info);
        if (old != null) {
            totalSize -= old.size;
        }
        totalSize += info.size;
    }

    public void clear() {
        totalSize = 0;
        if (infoMap != null) {
            infoMap.clear();
        }
    }

    /**
     * Removes stored entries whose path maps, in checkedInfos, to an info with checked set; the
     * flag is read from the given map, not from the stored entry.
     */
    public void removeCheckedInfos(Map<String, FileInfo> checkedInfos) {
        if (infoMap == null || infoMap.values() == null || checkedInfos == null) {
            return;
        }

        // Matches are collected first and removed after the loop, because removing from a HashMap
        // while iterating its values throws ConcurrentModificationException.
        List<FileInfo> removedItems = new ArrayList();
        for (FileInfo info : infoMap.values()) {
            if (info == null) {
                continue;
            }

            FileInfo checkedInfo = checkedInfos.get(info.path);
            if (checkedInfo == null) {
                continue;
            }

            if (checkedInfo.checked) {
                removedItems.add(info);
            }
        }

        if (removedItems.size() > 0) {
            for (FileInfo info : removedItems) {
                infoMap.remove(info.path);
                totalSize -= info.size;
                if (totalSize < 0) {
                    totalSize = 0;
                }
            }
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    public List<FileInfo> getInfoList() {
        return infoMap == null ? new ArrayList() : new ArrayList(infoMap.values());
    }

    public Map<String, FileInfo> getInfoMap() {
        // Returns the live map, or null before the first add.
        return infoMap;
    }

    public List<String> getPaths() {
        return infoMap != null ? new ArrayList<>(infoMap.keySet()) : new ArrayList();
    }

    public List<FileInfo> copyInfos() {
        return infoMap != null ? new ArrayList<>(infoMap.values()) : new ArrayList();
    }

    public void removeInfo(FileInfo info) {
        if (infoMap != null && info != null && !TextUtils.isEmpty(info.path)) {
            infoMap.remove(info.path);
            // Subtracts the size of the info passed in rather than that of the stored entry, and
            // clamps the total at zero.
            totalSize -= info.size;
            if (totalSize < 0) {
                totalSize = 0;
            }
        }
    }
}
