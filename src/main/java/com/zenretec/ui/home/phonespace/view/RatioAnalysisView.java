/*
 * Runs an endless icon animation: each round fades and scales the inner image up from nothing over
 * 400 ms, then back down over another 400 ms, switching to the next of five drawables as each grow
 * phase starts. showIcon and hideIcon start each other from their end callbacks, so one
 * restartAnimation call keeps the loop going until cancelAnimations strips those callbacks. The
 * constructors only inflate the layout and never start the loop.
 */
package com.zenretec.ui.home.phonespace.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.NonNullMarker;
import com.app.core.NullableMarker;
import com.zenretec.R;

/**
 * 空间占比分析动画View 自循环动画
 *
 */

public class RatioAnalysisView extends FrameLayout {
    private ImageView iconView;
    /**
     * Each phase builds a new set and stores it here, so cancelAnimations only has to reach the
     * set that is currently running.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    /**
     * Shown in this order and then wrapped; the array length decides where iconIndex wraps back to
     * 0.
     */
    private final int[] iconResIds = new int[]{
        R.drawable.loading_apk,
        R.drawable.loading_shipin,
        R.drawable.loading_tupian,
        R.drawable.loading_wenjian,
        R.drawable.loading_anzhuangbao};

    /**
     * Index of the next icon to show. It reaches the array length after the last icon and is reset
     * at the next show.
     */
    private int iconIndex = 0;

    public RatioAnalysisView(@NonNull @NonNullMarker Context context) {
        super(context);
        initView(context);
    }

    public RatioAnalysisView(@NonNull @NonNullMarker Context context,
                             @Nullable @NullableMarker AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RatioAnalysisView(@NonNull @NonNullMarker Context context,
                             @Nullable @NullableMarker AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (context == null) {
            return;
        }
        // Removing children first means a repeated init never stacks two copies of the layout.
        removeAllViews();
        // With a null parent the layout root's own layout attributes are ignored, and addView
        // gives it this FrameLayout's default parameters instead.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_ratio_analysis, null);
        addView(view);
        iconView = view.findViewById(R.id.img_analysis_icon);
    }

    private void showIcon(){
        // If the layout has no img_analysis_icon view, the loop never starts.
        if (iconView == null) {
            return;
        }
        // Wraps after the fifth icon: when iconIndex is 5, it goes back to 0 and loading_apk shows
        // again.
        if(iconIndex<0 || iconIndex>=iconResIds.length){
            iconIndex = 0;
        }

        final int iconRes = iconResIds[iconIndex];
        iconIndex++;

        // The three animators run together on alpha, scaleX and scaleY, each going from 0 to 1.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(iconView, "alpha", 0.0f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(iconView, "scaleX", 0.0f, 1.0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(iconView, "scaleY", 0.0f, 1.0f);
        showAnimator = new AnimatorSet();
        showAnimator.setDuration(400);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(iconView!=null) {
                    // The drawable is set as the background only when the grow phase starts, so
                    // the old icon stays while it shrinks away.
                    iconView.setBackgroundResource(iconRes);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This end callback is what hands control to the shrink phase and keeps the loop
                // alive.
                hideIcon();
            }
        });
        showAnimator.playTogether(scaleXAnim, scaleYAnim, alphaAnim);
        showAnimator.start();

    }

    private void hideIcon() {
        if (iconView == null) {
            return;
        }

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(iconView, "alpha", 1.0f, 0.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(iconView, "scaleX", 1.0f, 0.0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(iconView, "scaleY", 1.0f, 0.0f);
        hideAnimator = new AnimatorSet();
        hideAnimator.setDuration(400);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Starting the next grow phase here closes the loop; each full round takes about
                // 800 ms.
                showIcon();
            }
        });
        hideAnimator.playTogether(scaleXAnim, scaleYAnim, alphaAnim);
        hideAnimator.start();
    }

    public void cancelAnimations() {
        // 先移除监听，避免 cancel 触发 onAnimationEnd 后又开始下一轮动画
        if (showAnimator != null) {
            showAnimator.removeAllListeners();
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
        }
    }

    /**
     * Cancel comes first so that no callback from the old sets starts a second loop alongside this
     * one; the index reset makes the first icon show first.
     */
    public void restartAnimation() {
        cancelAnimations();
        iconIndex = 0;
        showIcon();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop once the view leaves the window; without this, the end callbacks would
        // keep starting new animations on a detached view.
        cancelAnimations();
    }
}
