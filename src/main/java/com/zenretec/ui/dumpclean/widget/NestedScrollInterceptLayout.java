/*
 * Decides on each move whether its parent may take over a vertical drag. The choice depends on how
 * far a NestedScrollView has scrolled past a top view, and on whether a RecyclerView can still
 * scroll up. Nothing is decided until setScrollView is called; setTopView and setChildView enable
 * the header and list checks, and setTopOffY adds to the header height. lastTouchY carries the
 * previous Y between the events of one gesture and is reset to 0 when it ends.
 */
package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.NonNullMarker;
import com.app.core.NullableMarker;

/**
 * 嵌套 NestedScrollView 后事件拦截问题
 */
public class NestedScrollInterceptLayout extends FrameLayout {


    public NestedScrollInterceptLayout(@NonNull @NonNullMarker Context context) {
        super(context);

    }

    public NestedScrollInterceptLayout(@NonNull @NonNullMarker Context context, @Nullable @NullableMarker AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollInterceptLayout(@NonNull @NonNullMarker Context context, @Nullable @NullableMarker AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View topView;

    public RecyclerView childView;

    public NestedScrollView scrollView;

    public float lastTouchY = 0;

    private int topOffY = 0;

    public boolean scrollingDown = true;

    /**
     * Initialised after the FrameLayout constructor returns, so getContext is already available
     * here.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //根据滑动方向决定是否允许父布局拦截事件
        if (ev != null && getParent() != null && scrollView != null) {
            // Raw screen Y keeps the delta independent of this view moving under the finger.
            float rawY = ev.getRawY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = rawY;
                    // Every gesture starts with the parent blocked; later moves may release it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves under the touch slop are swallowed without updating lastTouchY, so
                    // small steps add up until the distance from the last accepted point passes
                    // the slop.
                    if (Math.abs(rawY - lastTouchY) < touchSlop) {
                        return false;
                    }
                    // A finger moving up (Y decreasing) means the content scrolls down.
                    scrollingDown = rawY - lastTouchY < 0;
                    if (scrollingDown) {
                        // Example: a topView 300 px high with topOffY 20 lets the parent intercept
                        // until scrollY reaches 320, then blocks it.
                        if (topView != null && scrollView.getScrollY() >= topView.getHeight() + topOffY) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        //childView已到顶部时允许父布局拦截。
                        if (childView != null && !childView.canScrollVertically(-1)) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            //否则禁止父布局拦截。
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    lastTouchY = rawY;
                    break;
                case MotionEvent.ACTION_UP:
                    lastTouchY = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    lastTouchY = 0;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    public void setChildView(RecyclerView childView) {
        this.childView = childView;
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setTopOffY(int topOffY) {
        this.topOffY = topOffY;
    }

    public void setTopView(View view) {
        this.topView = view;
    }
}
