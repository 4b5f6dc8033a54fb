/*
 * Spaces items in a horizontal list so that about 4.2 items fit across the screen. The first item
 * gets a fixed 4.5dp left inset, the last gets the gap on its left and 4.5dp on its right, and
 * every other item gets the gap on its left. The gap is computed once and kept in the static
 * itemSpacing, which all instances share.
 */
package com.zenretec.ui.market.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.R;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.os.ActivityTracker;

public class HorizontalAppsIDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (itemSpacing < 0) {
            int screenWidth = DeviceInfo.getScreenWidth();
            int itemWidth = ActivityTracker.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.horizontal_applist_item_width);
            // Screen width minus the 4.5dp and two 20dp margins minus 4.2 item widths, split over
            // four gaps. For example, with 1080, 14, 60 and 200 this gives (1080-14-120-840)/4 =
            // 26.5, truncated to 26.
            itemSpacing =
                    (int) ((screenWidth - ScreenUtils.dp2px(4.5f) - ScreenUtils.dp2px(20) * 2 - 4.2
                            * itemWidth) / 4);
            // Items too wide for the screen give a negative value, which is clamped to no gap.
            if (itemSpacing < 0) {
                itemSpacing = 0;
            }
        }
        // The cast assumes a LinearLayoutManager and throws for any other manager type.
        RecyclerView.LayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager != null) {
            int pos = layoutManager.getPosition(view);
            if (parent.getAdapter() != null) {
                int count = parent.getAdapter().getItemCount();
                // In a one-item list, position 0 takes this branch, so that item gets no right
                // inset.
                if (pos == 0) {
                    outRect.set(ScreenUtils.dp2px(ActivityTracker.getContext(), 4.5f), 0, 0, 0);
                } else if (pos == count - 1) {
                    outRect.set(itemSpacing, 0, ScreenUtils.dp2px(ActivityTracker.getContext(), 4.5f), 0);
                } else {
                    outRect.set(itemSpacing, 0, 0, 0);
                }
            }
        }
    }

    /**
     * A value of -1 means not yet computed. Because the field is static and public, the first
     * computed value serves every list until something sets it back to -1.
     */
    public static int itemSpacing = -1;
}
