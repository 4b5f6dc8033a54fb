/*
 * Keeps a list of junk entries with running totals of all bytes and of selected bytes (select ==
 * 1). addChild adds to the totals as entries arrive. After markPrepared, recalculate and
 * removeSelectedChildren rebuild the totals from the list; both do nothing before that. reset
 * starts over and calls the subclass's onReset, and createGroup is left to subclasses. One lock
 * covers reset, recalculate and removal, but not addChild or the getters.
 */
package com.melrevik.libclean.scan;

import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class JunkCollector implements Garbage {
    public static final int STATE_NONE = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_PARTIAL = 2;

    protected boolean prepared = false;
    private final Object lock = new Object();
    protected List<JunkChild> children = new ArrayList<>();
    protected long totalSize = 0L;
    protected long selectedSize = 0L;
    /**
     * The size createGroup reports; it follows totalSize.
     */
    protected long size = 0L;
    
    public JunkCollector(){
        super();
        prepared = false;
    }

    /**
     * Replaces the list instead of clearing it, zeroes every total and clears prepared, then calls
     * onReset while still holding the lock.
     */
    public void reset() {
        synchronized (lock) {
            this.children = new ArrayList<>();
            this.totalSize = 0L;
            this.selectedSize = 0L;
            this.size = 0L;
            this.prepared = false;
            onReset();
        }
    }

    /**
     * Ignores null. Example: adding 100 bytes selected, then 50 unselected, gives total and size
     * 150 and selected 100.
     */
    public void addChild(final JunkChild child) {
        if (child == null || children == null) {
            return;
        }
        children.add(child);
        totalSize += child.size;
        size += child.size;
        if (child.select == 1) {
            selectedSize += child.size;
        }
    }

    protected abstract void onReset();

    /**
     * Drops selected, null and zero-size entries and rebuilds total and size from the rest;
     * selected ends at 0 since none left are selected. E.g. entries of 100 selected, 50 and 0
     * leave one 50-byte entry.
     */
    public void removeSelectedChildren() {
        if (!prepared) {
            return;
        }
        synchronized (lock) {
            selectedSize = 0L;
            totalSize = 0L;
            if (children != null && children.size() > 0) {
                Iterator<JunkChild> iterator = children.iterator();
                while (iterator.hasNext()) {
                    JunkChild child = iterator.next();
                    if (child == null || child.size == 0) {
                        iterator.remove();
                        continue;
                    }
                    if (child.select == 1) {
                        iterator.remove();
                    } else {
                        totalSize += child.size;
                    }
                }
            }
            size = totalSize;
        }
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Also true when entries exist but their sizes add up to zero.
     */
    public boolean isEmpty() {
        return children == null || children.size() == 0 || totalSize == 0;
    }

    public void markPrepared() {
        this.prepared = true;
    }

    /**
     * Rebuilds both totals from the list, e.g. after select flags change; null entries are skipped
     * but kept.
     */
    public void recalculate() {
        if (!prepared) {
            return;
        }
        synchronized (lock) {
            selectedSize = 0L;
            totalSize = 0L;
            if (children != null && children.size() > 0) {
                for (JunkChild child : children) {
                    if (child != null) {
                        totalSize += child.size;
                        if (child.select == 1) {
                            selectedSize += child.size;
                        }
                    }
                }
            }
            size = totalSize;
        }
    }

    public abstract JunkGroup createGroup();
}
