/*
 * Gives each cell of a four-column grid a left offset that grows with its column index, spreading
 * 60dp items across the screen width.
 */
package com.zenretec.ui.game;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.DeviceInfo;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int itemSpacing = 0;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (itemSpacing == 0) {
            final int itemSize = ScreenUtils.dp2px(60.0F);
            // Spacing = (screen width − 4 × 60dp − 20dp) / 12; for example, on a 1080 px screen at
            // 3 px per dp, (1080 − 720 − 60) / 12 = 25 px. The value is cached once it is
            // non-zero.
            itemSpacing = (DeviceInfo.getScreenWidth() - itemSize * 4 - ScreenUtils.dp2px(20.0F)) / 12;
        }
        final GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int pos = layoutManager.getPosition(view);
        // Columns 0 to 3 get 0, 1, 2 or 3 spacings, e.g. 0, 25, 50 and 75 px.
        int col = pos % 4;
        outRect.set(itemSpacing * col, 0, 0, 0);
    }
}
