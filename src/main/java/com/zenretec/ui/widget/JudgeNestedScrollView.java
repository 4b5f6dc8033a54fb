/*
 * Lets this NestedScrollView take over a gesture from its children only once the drag is mostly
 * vertical. ACTION_DOWN resets the running totals, each ACTION_MOVE adds its x and y travel and
 * decides, and setNeedScroll can veto the takeover at any time.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.app.core.NonNullMarker;
import com.app.core.NullableMarker;

public class JudgeNestedScrollView extends NestedScrollView {

    private float lastX;
    private float lastY;

    /**
     * Read on every qualifying move, so a change applies to the gesture already in progress.
     */
    private boolean needScroll = true;

    private float totalDeltaX;
    private float totalDeltaY;
    private int touchSlop;

    public JudgeNestedScrollView(@NonNull @NonNullMarker Context context) {
        this(context, null);
    }

    public JudgeNestedScrollView(@NonNull @NonNullMarker Context context, @Nullable @NullableMarker AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JudgeNestedScrollView(@NonNull @NonNullMarker Context context, @Nullable @NullableMarker AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e == null) {
            return super.onInterceptTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals are per gesture; without the reset the previous drag's travel would bias
                // the next decision.
                totalDeltaX = 0f;
                totalDeltaY = 0f;
                lastX = e.getX();
                lastY = e.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float curX = e.getX();
                float curY = e.getY();
                // Absolute steps are summed, so jitter back and forth also counts: steps of (3,5)
                // then (2,6) give x 5 and y 11, and with a slop of 8 the drag qualifies.
                totalDeltaX += Math.abs(curX - lastX);
                totalDeltaY += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // Intercept only a mainly vertical drag beyond the touch slop, and only when scrolling is allowed
                if (totalDeltaX >= totalDeltaY ||
                        totalDeltaY < touchSlop) {
                    return false;
                }

                return needScroll;
        }

        return super.onInterceptTouchEvent(e);
    }


    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
