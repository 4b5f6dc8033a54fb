package com.zenretec.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose number rolls from one value to another. The caller's update listener sets
 * the text on each frame; a new roll cancels the one running.
 */
public class NumberRollTextView extends AppCompatTextView {

    private ValueAnimator animator;

    public NumberRollTextView(Context context) {
        super(context);
    }

    public NumberRollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberRollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void rollNumber(float from, float to, long durationMs, ValueAnimator.AnimatorUpdateListener listener) {
        cancelRoll();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(durationMs);
        animator.setInterpolator(new DecelerateInterpolator());
        if (listener != null) {
            animator.addUpdateListener(listener);
        }
        animator.start();
    }

    public void cancelRoll() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRoll();
    }
}
