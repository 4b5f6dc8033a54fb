/*
 * Shows a short tip over its content and then hides it. show() fades the tip in over 300 ms. When
 * that animation ends, fadeOut waits 800 ms, fades the tip out over 300 ms and sets the whole view
 * GONE. Each call to show() first cancels both animators so a new tip restarts the cycle, and
 * detaching from the window stops them too.
 */
package com.zenretec.ui.dumpclean.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.R;

public class DeepCleanTipView extends FrameLayout {

    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    private View tipContentView;

    public DeepCleanTipView(@NonNull Context context) {
        this(context, null);
    }

    public DeepCleanTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeepCleanTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTipView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops both animators and drops their listeners when the view leaves the window.
        super.onDetachedFromWindow();
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator.removeAllListeners();
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator.removeAllListeners();
        }
    }

    private void fadeOut() {
        if (tipContentView == null) {
            return;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator.removeAllListeners();
        }
        // Starts from the current alpha, so the fade-out continues from wherever the tip is.
        hideAnimator = ObjectAnimator.ofFloat(tipContentView, "alpha", tipContentView.getAlpha(), 0f);
        hideAnimator.setDuration(300);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }
        });
        hideAnimator.setStartDelay(800);
        hideAnimator.start();
    }

    private void addTipView() {
        // The tip layout is inflated without a parent, so addView gives it default FrameLayout
        // params instead of those in its XML root.
        tipContentView = View.inflate(getContext(), R.layout.view_dp_tip, null);
        addView(tipContentView);
    }

    public void show() {
        if (tipContentView == null) {
            return;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator.removeAllListeners();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator.removeAllListeners();
        }
        // Alpha is set to 0 before the view becomes visible, so the tip does not flash at full
        // opacity before the fade-in starts.
        tipContentView.setAlpha(0);
        this.setVisibility(View.VISIBLE);

        showAnimator = ObjectAnimator.ofFloat(tipContentView, "alpha", 0f, 1f);
        showAnimator.setDuration(300);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOut();
            }
        });
        showAnimator.start();
    }

}
