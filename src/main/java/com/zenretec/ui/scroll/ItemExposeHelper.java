/*
 * Reports, for each item position a RecyclerView lays out as visible, whether more than half of
 * that item's view is on screen along the list's scroll axis. attach stores the list and listener
 * and, if the list is VISIBLE at that moment, adds a scroll listener that calls checkExposure on
 * every scroll step and scroll-state change. checkExposure asks the layout manager for the first
 * and last visible positions and passes each position's view to notifyItemVisibility, which
 * measures the view's on-screen rectangle and calls the listener. While the visibleInLogic flag is
 * false, every reported value is false.
 */
package com.zenretec.ui.scroll;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemExposeHelper {
    private boolean visibleInLogic = true;
    /**
     * Set only by attach; until then checkExposure returns at once because this is null.
     */
    private RecyclerView recyclerView;
    private OnItemExposeListener listener;

    public ItemExposeHelper() {
        this.visibleInLogic = true;
    }

    public ItemExposeHelper(boolean visibleInLogic) {
        this.visibleInLogic = visibleInLogic;
    }


    /**
     * Collapses per-span first and last positions into one range made of the smallest first and
     * the largest last. For example, firsts {4, 3, 5} and lasts {10, 12, 11} give {3, 12}. Returns
     * null when either array is null or empty, which makes checkExposure stop without notifying
     * anyone.
     */
    private int[] mergeVisiblePositions(int[] firstVisibleItemPositions, int[] lastVisibleItemPositions) {
        int[] visibleItemPositions = null;
        if (firstVisibleItemPositions != null && lastVisibleItemPositions != null
                && firstVisibleItemPositions.length > 0 && lastVisibleItemPositions.length > 0) {
            int firstVisibleItemPosition = firstVisibleItemPositions[0];
            int lastVisibleItemPosition = lastVisibleItemPositions[0];
            for (int i = 1; i < firstVisibleItemPositions.length; i++) {
                if (firstVisibleItemPosition > firstVisibleItemPositions[i]) {
                    firstVisibleItemPosition = firstVisibleItemPositions[i];
                }
            }
            for (int i = 1; i < lastVisibleItemPositions.length; i++) {
                if (lastVisibleItemPosition < lastVisibleItemPositions[i]) {
                    lastVisibleItemPosition = lastVisibleItemPositions[i];
                }
            }

            visibleItemPositions = new int[2];
            visibleItemPositions[0] = firstVisibleItemPosition;
            visibleItemPositions[1] = lastVisibleItemPosition;
        }

        return visibleItemPositions;
    }

    /**
     * Returns {first, last} visible positions; a null manager gives {0, 0} rather than null.
     */
    private int[] getGridVisiblePositions(GridLayoutManager gridLayoutManager) {
        int[] visibleItemPositions = new int[2];
        if (gridLayoutManager == null) {
            return visibleItemPositions;
        }
        visibleItemPositions[0] = gridLayoutManager.findFirstVisibleItemPosition();
        visibleItemPositions[1] = gridLayoutManager.findLastVisibleItemPosition();

        return visibleItemPositions;
    }

    /**
     * Same contract as the grid variant: {first, last}, or {0, 0} when the manager is null.
     */
    private int[] getLinearVisiblePositions(LinearLayoutManager linearLayoutManager) {
        int[] visibleItemPositions = new int[2];
        if (linearLayoutManager == null) {
            return visibleItemPositions;
        }
        visibleItemPositions[0] = linearLayoutManager.findFirstVisibleItemPosition();
        visibleItemPositions[1] = linearLayoutManager.findLastVisibleItemPosition();

        return visibleItemPositions;
    }

    private int[] getStaggeredVisiblePositions(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        if (staggeredGridLayoutManager == null) {
            return null;
        }
        // One slot per span, because the staggered manager fills arrays sized to its span count
        // with each span's own first or last position.
        int[] firstVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
        int[] lastVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
        staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
        return mergeVisiblePositions(firstVisibleItemPositions, lastVisibleItemPositions);
    }

    /**
     * Views that are null, not VISIBLE, not shown, or with no on-screen part get no callback at
     * all, so the listener hears false only about views that are at least partly on screen.
     * Otherwise an item counts as visible when its visible extent along the scroll axis is greater
     * than half its measured size: with a measured height of 300, a visible height of 151 passes
     * but 150 does not.
     */
    private void notifyItemVisibility(View view, int position, int orientation) {
        if (view == null || view.getVisibility() != View.VISIBLE || !view.isShown()
                || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }

        Rect bounds = new Rect();
        boolean visible = view.getGlobalVisibleRect(bounds);
        boolean verticalSatisfied = false;
        boolean horizontalSatisfied = false;
        // Only the axis the list scrolls along is tested; the other axis may be clipped freely.
        if (orientation == LinearLayoutManager.VERTICAL) {
            verticalSatisfied = bounds.height() > (view.getMeasuredHeight() / 2);
        } else if (orientation == LinearLayoutManager.HORIZONTAL) {
            horizontalSatisfied = bounds.width() > (view.getMeasuredWidth() / 2);
        }
        boolean halfVisible = verticalSatisfied || horizontalSatisfied;

        if (this.listener != null) {
            // Every reported value is ANDed with visibleInLogic, so setting it to false reports
            // all items as not visible.
            visible = visible && visibleInLogic && halfVisible;
            this.listener.onItemViewVisible(visible, position);
        }
    }

    /**
     * Does nothing while the list itself is missing, hidden or wholly off screen. Otherwise it
     * walks every position in the inclusive first-to-last range. No earlier result is kept, so the
     * same position is reported again on each call.
     */
    public void checkExposure() {
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE
                || !recyclerView.isShown() || !recyclerView.getGlobalVisibleRect(new Rect())) {
            return;
        }

        try {
            int[] visibleItemPositions = new int[2];
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Stays 0 if the manager matches none of the types below; such a manager also keeps
            // the preset {0, 0}, so only position 0 is examined.
            int orientation = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                visibleItemPositions = getLinearVisiblePositions((LinearLayoutManager) layoutManager);
                orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            } else if (layoutManager instanceof GridLayoutManager) {
                visibleItemPositions = getGridVisiblePositions((GridLayoutManager) layoutManager);
                orientation = ((GridLayoutManager) layoutManager).getOrientation();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                visibleItemPositions = getStaggeredVisiblePositions((StaggeredGridLayoutManager) layoutManager);
                orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            }

            // A null range comes from the staggered path when its span arrays are empty.
            if (visibleItemPositions == null || visibleItemPositions.length < 2) {
                return;
            }

            int start = visibleItemPositions[0];
            int end = visibleItemPositions[1];
            for (int i = start; i <= end; i++) {
                View view = layoutManager.findViewByPosition(i);
                notifyItemVisibility(view, i, orientation);
            }
        } catch (Throwable t) {
            // Any failure during the scan is printed and swallowed, so the scroll callbacks that
            // call this method do not throw.
            t.printStackTrace();
        }

    }

    public void setVisibleInLogic(boolean visibleInLogic) {
        this.visibleInLogic = visibleInLogic;
    }

    /**
     * The scroll listener is added only if the list is VISIBLE at this call; otherwise checks run
     * only when the host calls checkExposure. Calling attach again replaces the stored list and
     * listener but adds another scroll listener, and earlier ones still call checkExposure on the
     * current fields.
     */
    public void attach(RecyclerView recyclerView, OnItemExposeListener onExposeListener) {
        this.listener = onExposeListener;
        this.recyclerView = recyclerView;

        if (this.recyclerView != null && this.recyclerView.getVisibility() == View.VISIBLE) {
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // These are the three scroll states RecyclerView reports, so every state
                    // change triggers a check, including the final stop at IDLE.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            || newState == RecyclerView.SCROLL_STATE_DRAGGING
                            || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        checkExposure();
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Runs on every scroll step, so exposure is re-checked continuously while the
                    // list moves.
                    checkExposure();
                }
            });
        }
    }
}
