/*
 * Summarizes a list of ScanItem suggestions into three flags and a total size. The constructor
 * only stores the list, so the summary keeps its defaults until update is called; update(List)
 * replaces the list before recomputing.
 */
package com.app.core;

import com.melrevik.libclean.tencent.model.ScanItem;

import java.util.List;

public class SuggestCleanState {

    private boolean hasItems = false;
    private List<ScanItem> suggestions;
    private long totalSize;
    private boolean hasPriorityItem = false;
    private boolean hasSelectedItems = false;

    public SuggestCleanState(List<ScanItem> suggestClean) {
        suggestions = suggestClean;
    }

    public boolean hasItems() {
        return hasItems;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public List<ScanItem> getSuggestions() {
        return this.suggestions;
    }

    public boolean hasSelectedItems() {
        return hasSelectedItems;
    }

    public boolean hasPriorityItem() {
        return hasPriorityItem;
    }

    public void update(List<ScanItem> suggestClean) {
        this.suggestions = suggestClean;
        update();
    }

    public void update() {
        if (suggestions == null || suggestions.size() == 0) {
            hasItems = false;
        }

        // Every result is reset before the scan, so a null list leaves all flags false and the
        // size 0.
        totalSize = 0;
        hasItems = false;
        hasPriorityItem = false;
        hasSelectedItems = false;
        if (suggestions == null) {
            return;
        }
        // Only delete status 0 and 1 count. The first status-1 item sets both flags and ends the
        // scan: for [0 checked 100, 0 unchecked 50, 1, 0 checked 30], the total is 100 and all
        // three flags are true.
        for (ScanItem si : suggestions) {
            if (si.getDeleteStatus() == 1) {
                hasPriorityItem = true;
                hasItems = true;
                break;
            }
            if (si.getDeleteStatus() == 0) {
                if (si.isChecked()) {
                    hasSelectedItems = true;
                    totalSize += si.getCurrentSize();
                }
                hasItems = true;
            }
        }
    }
}
