/*
 * Reserves space after each RecyclerView item and draws a divider drawable into it, below items in
 * vertical mode or to their right in horizontal mode. getItemOffsets sizes the gap from the
 * drawable's intrinsic height or width. onDrawOver paints the drawable after the items, at the
 * same edge of every attached child. Items that a TencentRecyclerViewAdapter reports as
 * SuggestCleanState get no gap.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.SuggestCleanState;
import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;

/**
 * RecyclerView的通用分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;//水平
    public static final int VERTICAL = 1;//垂直
    /**
     * Theme attribute for the system list divider, read by the one-argument constructor.
     */
    private static final int[] ATTRS = new int[]{ android.R.attr.listDivider };
    private Drawable divider;
    /**
     * Either HORIZONTAL or VERTICAL; both constructors start vertical.
     */
    private int orientation;

    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        orientation = VERTICAL;
    }

    /**
     * 初始化时传递对应分割线图片
     */
    public DividerItemDecoration(Context context, int resDefaultId) {
        divider = ContextCompat.getDrawable(context, resDefaultId);
        orientation = VERTICAL;
    }

    /**
     * This deprecated overload does nothing. Offsets come from the four-argument version below,
     * which RecyclerView calls.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (outRect == null || parent == null) {
            return;
        }
        // Only SuggestCleanState rows from a TencentRecyclerViewAdapter are exempt; with any other
        // adapter, every item gets the gap.
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof TencentRecyclerViewAdapter) {
            TencentRecyclerViewAdapter tencentRecyclerViewAdapter = (TencentRecyclerViewAdapter) adapter;
            if (tencentRecyclerViewAdapter.getItem(childAdapterPosition) instanceof SuggestCleanState) {
                outRect.set(0, 0, 0, 0);
                return;
            }
        }

        if (orientation == VERTICAL) {
            //设置分割线的大小和位置(左，上，右，下)
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // Horizontal lists reserve the drawable's intrinsic width on each item's right side.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * Drawing here puts the divider above item content. It is drawn for every attached child,
     * including those given a zero offset.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    //垂直方向列表的分割线绘制方法
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        if (parent == null) {
            return;
        }
        // The divider spans the list's width inside its horizontal padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;//获取子view的布局参数、得到底部的坐标
            // Height comes from the drawable, matching the reserved bottom offset, so a 2 px
            // drawable fills a 2 px gap.
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);//设置分割线(左,上,右，下)
            divider.draw(canvas);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        if (parent == null) {
            return;
        }
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just past the child's right edge and margin, matching the width reserved in
            // getItemOffsets.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * 设置分割线方向，非法值按垂直处理
     */
    public DividerItemDecoration setOrientation(int orientation) {
        // Any value other than 0 or 1 falls back to VERTICAL, and the method returns this for
        // chaining.
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            this.orientation = VERTICAL;

        } else {
            this.orientation = orientation;
        }
        return this;
    }

    /**
     * 设置分割线资源文件
     */
    public void setDividerDrawable(Context context, int res) {
        // Swapping the drawable does not trigger a relayout, so new offsets apply on the list's
        // next layout pass.
        divider = ContextCompat.getDrawable(context, res);
    }
}
