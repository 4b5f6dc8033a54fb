package com.zenretec.library.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A button with fully rounded ends. setStyle picks its look; getAnimHelper pulses it.
 */
public class CapsuleButton extends TextView {

    /** White outline with white text, on a coloured page. */
    public static final int STYLE_OUTLINE = 102;
    /** Translucent fill, for "stop" while a scan runs. */
    public static final int STYLE_STOP = 105;
    /** Solid fill, for the main action. */
    public static final int STYLE_SOLID = 113;

    private final GradientDrawable background = new GradientDrawable();
    private final AnimHelper animHelper = new AnimHelper();
    private int style;

    public CapsuleButton(Context context) {
        this(context, null);
    }

    public CapsuleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setBackground(background);
        setStyle(STYLE_SOLID);
    }

    public void setStyle(int style) {
        this.style = style;
        int strokeWidth = Math.round(getResources().getDisplayMetrics().density);
        switch (style) {
            case STYLE_OUTLINE:
                background.setColor(Color.TRANSPARENT);
                background.setStroke(strokeWidth, Color.WHITE);
                setTextColor(Color.WHITE);
                break;
            case STYLE_STOP:
                background.setColor(0x33FFFFFF);
                background.setStroke(strokeWidth, 0x80FFFFFF);
                setTextColor(Color.WHITE);
                break;
            default:
                background.setColor(Color.WHITE);
                background.setStroke(0, Color.TRANSPARENT);
                setTextColor(0xFF2E7CF6);
                break;
        }
    }

    public int getStyle() {
        return style;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        background.setCornerRadius(h / 2f);
    }

    @Override
    protected void onDetachedFromWindow() {
        animHelper.stop();
        super.onDetachedFromWindow();
    }

    public AnimHelper getAnimHelper() {
        return animHelper;
    }

    /**
     * Scale pulse of the button: one AnimConfig cycle, repeated repeatCount times (-1: until
     * stopped).
     */
    public class AnimHelper {

        private AnimatorSet animator;

        public void start() {
            start(new AnimConfig(800L, ValueAnimator.INFINITE, new float[]{1.0f, 1.05f, 1.0f},
                    new float[]{1.0f, 1.05f, 1.0f}));
        }

        public void start(AnimConfig config) {
            stop();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(CapsuleButton.this, "scaleX", config.scaleX);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(CapsuleButton.this, "scaleY", config.scaleY);
            scaleX.setRepeatCount(config.repeatCount);
            scaleY.setRepeatCount(config.repeatCount);
            animator = new AnimatorSet();
            animator.setDuration(config.duration);
            animator.playTogether(scaleX, scaleY);
            animator.start();
        }

        public void startAnim() {
            start();
        }

        public void startAnimation() {
            start();
        }

        public void stop() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            setScaleX(1.0f);
            setScaleY(1.0f);
        }

        public void stopAnim() {
            stop();
        }

        public void stopAnimation() {
            stop();
        }

        public void cancel() {
            stop();
        }

        public void release() {
            stop();
        }

        public boolean isRunning() {
            return animator != null && animator.isRunning();
        }

        public boolean isAnimating() {
            return isRunning();
        }

        public static class AnimConfig {
            final long duration;
            final int repeatCount;
            final float[] scaleX;
            final float[] scaleY;

            public AnimConfig(long duration, int repeatCount, float[] scaleX, float[] scaleY) {
                this.duration = duration;
                this.repeatCount = repeatCount;
                this.scaleX = scaleX;
                this.scaleY = scaleY;
            }
        }
    }
}
