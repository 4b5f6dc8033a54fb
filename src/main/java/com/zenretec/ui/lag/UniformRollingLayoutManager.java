/*
 * Horizontal list layout whose programmatic smooth scrolls move at a fixed 0.3 ms per pixel.
 * Scroll duration therefore depends only on distance, so a 300-pixel scroll takes about 90 ms on
 * any screen density.
 */
package com.zenretec.ui.lag;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义布局管理器，平滑滚动时使用固定速度，实现应用图标的匀速滚动
 */
public class UniformRollingLayoutManager extends LinearLayoutManager {

    private static final float SPEED_PER_PIXEL = 0.3f; // 滚动速度（毫秒/像素）

    public UniformRollingLayoutManager(Context context) {
        super(context);
    }

    public UniformRollingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public UniformRollingLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // 自定义平滑滚动，支持匀速滚动
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates direction to LinearLayoutManager, which accounts for orientation and
                // reverse layout.
                return UniformRollingLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            // Replaces the density-based default speed with a fixed value, so scroll timing does
            // not vary with screen density.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 配置滚动速度
                return SPEED_PER_PIXEL;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
