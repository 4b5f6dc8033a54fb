/*
 * Keeps detached item views in per-type scrap maps keyed by adapter position, so a view can be
 * handed back for that same position. setViewTypeCount must run before any other method, because
 * it creates the maps that every other method indexes into. reclaimViews moves views from the
 * active arrays into scrap and then prunes, while getScrapView removes and returns a scrapped view
 * only when a stored key equals the requested position.
 */
package com.zenretec.ui.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];
    private SparseArray<View> currentScrapViews;
    private SparseArray<View>[] scrapViews;
    private int viewTypeCount;

    /**
     * Scans keys in order. A match is removed before it is returned, so a second lookup for that
     * position yields null. A null map, an empty map or no matching key returns null.
     */
    static View retrieveFromScrap(SparseArray<View> sparseArray, int position) {
        if (sparseArray != null) {
            int size = sparseArray.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    int keyAt = sparseArray.keyAt(i);
                    View view = sparseArray.get(keyAt);
                    if (keyAt == position) {
                        sparseArray.remove(keyAt);
                        return view;
                    }
                }
            }
        }
        return null;
    }

    @SuppressLint({"NewApi"})
    void addScrapView(View view, int position, int viewType) {
        if (view != null) {
            if (this.viewTypeCount == 1) {
                this.currentScrapViews.put(position, view);
            } else {
                this.scrapViews[viewType].put(position, view);
            }
            // On API 14 and above, the accessibility delegate is dropped so a scrapped view keeps
            // no delegate from its previous use.
            if (Build.VERSION.SDK_INT >= 14) {
                view.setAccessibilityDelegate(null);
            }
        }
    }

    /**
     * Negative types are never scrapped, and reclaimViews simply drops those views. Subclasses may
     * override this.
     */
    protected boolean shouldRecycleViewType(int viewType) {
        return viewType >= 0;
    }

    /**
     * A count below 1 throws. Each call replaces all maps and discards views already scrapped.
     * Slot 0 doubles as currentScrapViews for the single-type case.
     */
    public void setViewTypeCount(int count) {
        if (count >= 1) {
            SparseArray[] sparseArrayArr = new SparseArray[count];
            int i = 0;
            while (i < count) {
                sparseArrayArr[i] = new SparseArray();
                i++;
            }
            this.viewTypeCount = count;
            this.currentScrapViews = sparseArrayArr[0];
            this.scrapViews = sparseArrayArr;
            return;
        }
        throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
    }

    // Trims each scrap list so it holds no more views than there are active slots.
    private void pruneScrapViews() {
        int length = this.activeViews.length;
        int count = this.viewTypeCount;
        SparseArray[] sparseArrayArr = this.scrapViews;
        for (int i = 0; i < count; i++) {
            SparseArray sparseArray = sparseArrayArr[i];
            int size = sparseArray.size();
            // When the map already fits, extras is zero or negative and the loop does nothing.
            // Otherwise it removes from the highest index down: five entries with length 3 lose
            // the entries at indices 4 and 3, which are the largest positions because keys are
            // kept sorted.
            int extras = size - length;
            int last = size - 1;
            for (int j = 0; j < extras; j++) {
                sparseArray.remove(sparseArray.keyAt(last));
                last--;
            }
        }
    }

    public void clearScrapViews() {
        int count = this.viewTypeCount;
        SparseArray[] sparseArrayArr = this.scrapViews;
        for (int i = 0; i < count; i++) {
            sparseArrayArr[i].clear();
        }
    }

    View getScrapView(int position, int viewType) {
        if (this.viewTypeCount == 1) {
            return retrieveFromScrap(this.currentScrapViews, position);
        }
        // An out-of-range type yields null instead of throwing.
        if (viewType < 0 || viewType >= this.scrapViews.length) {
            return null;
        }
        return retrieveFromScrap(this.scrapViews[viewType], position);
    }

    @SuppressLint({"NewApi"})
    void reclaimViews() {
        View[] views = this.activeViews;
        int[] viewTypes = this.activeViewTypes;
        boolean multipleTypes = false;
        if (this.viewTypeCount > 1) {
            multipleTypes = true;
        }
        SparseArray sparseArray = this.currentScrapViews;
        // Walks slots from last to first. Every non-null slot is emptied and its type set to -1
        // whether or not the view is scrapped, so the active arrays end up empty.
        for (int length = views.length - 1; length >= 0; length--) {
            View view = views[length];
            if (view != null) {
                int viewType = viewTypes[length];
                views[length] = null;
                viewTypes[length] = -1;
                if (shouldRecycleViewType(viewType)) {
                    if (multipleTypes) {
                        // With one type, sparseArray stays on currentScrapViews. With several, it
                        // is switched for each view.
                        sparseArray = this.scrapViews[viewType];
                    }
                    sparseArray.put(length, view);
                    if (Build.VERSION.SDK_INT >= 14) {
                        view.setAccessibilityDelegate(null);
                    }
                }
            }
        }
        // Runs once after all views are put, so pruning sees the final size of each map.
        pruneScrapViews();
    }
}
