package com.app.core;

import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scanned images grouped by their groupId (month of this year, or year).
 */
public class ImageScanResult implements IScanResult<ImageItem2> {
    private final Map<Integer, List<ImageItem2>> imageGroups = new LinkedHashMap<>();
    private long size;

    @Override
    public synchronized void put(int type, List<ImageItem2> list) {
        if (list == null) {
            return;
        }
        for (ImageItem2 item : list) {
            if (item == null) {
                continue;
            }
            List<ImageItem2> group = imageGroups.get(item.groupId);
            if (group == null) {
                group = new ArrayList<>();
                imageGroups.put(item.groupId, group);
            }
            group.add(item);
            size += item.size;
        }
    }

    /**
     * A copy, so the caller may walk it while the scan goes on.
     */
    public synchronized Map<Integer, List<ImageItem2>> getImageGroups() {
        Map<Integer, List<ImageItem2>> copy = new LinkedHashMap<>();
        for (Map.Entry<Integer, List<ImageItem2>> entry : imageGroups.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    /**
     * Removes the deleted paths of each group; a group left empty is dropped.
     */
    public synchronized void removeDeletedImages(Map<Integer, List<String>> deletedGroups) {
        if (deletedGroups == null) {
            return;
        }
        for (Map.Entry<Integer, List<String>> entry : deletedGroups.entrySet()) {
            List<ImageItem2> group = imageGroups.get(entry.getKey());
            if (group == null || entry.getValue() == null) {
                continue;
            }
            for (Iterator<ImageItem2> iterator = group.iterator(); iterator.hasNext(); ) {
                ImageItem2 item = iterator.next();
                if (entry.getValue().contains(item.path)) {
                    size -= item.size;
                    iterator.remove();
                }
            }
            if (group.isEmpty()) {
                imageGroups.remove(entry.getKey());
            }
        }
    }

    @Override
    public synchronized long getSize() {
        return size;
    }

    @Override
    public synchronized void reset() {
        imageGroups.clear();
        size = 0;
    }

    @Override
    public void syncDataWhenTaskCompleted(int type) {
    }

    @Override
    public synchronized boolean valid() {
        return !imageGroups.isEmpty();
    }
}
