/*
 * Scroll container that takes over upward drags while a registered top view has not yet been
 * scrolled out, so the drag moves this view instead of its children. The caller sets the top view
 * and an extra offset, and isScrolledPastTopView turns these into the scroll threshold that
 * onInterceptTouchEvent checks. With no top view set, every qualifying upward drag is intercepted.
 */
package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.app.core.NonNullMarker;
import com.app.core.NullableMarker;

/**
 * 顶部视图未滚出前拦截上滑手势
 */
public class ControlledScrollView extends NestedScrollView {

    /**
     * Raw screen Y, so the offset is not distorted while the content scrolls under the finger.
     */
    private int lastTouchY;
    private int topOffY = 0;
    private View topView;
    /**
     * Field initializers run after the super constructor, so getContext() is already valid here.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public ControlledScrollView(@NonNull @NonNullMarker Context context) {
        super(context);
    }

    public ControlledScrollView(@NonNull @NonNullMarker Context context,
                                @Nullable @NullableMarker AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlledScrollView(@NonNull @NonNullMarker Context context,
                                @Nullable @NullableMarker AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev != null) {
            int convertY = (int) ev.getRawY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: { //按下变量赋值
                    lastTouchY = convertY;
                    break;
                }
                case MotionEvent.ACTION_MOVE: { // 移动时监控Y的大小
                    int offsetY = convertY - lastTouchY;
                    // rawY shrinks as the finger moves up. The baseline is reset on every smaller
                    // move, so only a single step larger than touchSlop triggers. With a slop of 8
                    // and a down at 500, a move to 490 gives -10 and triggers, but a move to 495
                    // only moves the baseline to 495.
                    if (Math.abs(offsetY) > touchSlop && offsetY < 0) {
                        return !isScrolledPastTopView();
                    }
                    lastTouchY = convertY;
                    break;
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setTopOffY(int topOffY) {
        this.topOffY = topOffY;
    }

    private boolean isScrolledPastTopView() {
        // With a top view 300 tall and topOffY 40, this becomes true once scrollY reaches 340.
        return topView != null && getScrollY() >= topView.getHeight() + topOffY;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }
}
