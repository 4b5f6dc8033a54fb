/*
 * A stateful drawable that paints a filled circle centered in its bounds while pressed. When a
 * pressed state arrives, an ObjectAnimator drives radiusRatio from 0 to 1 over 50 ms through
 * RADIUS_RATIO, and each change invalidates the drawable. draw scales the fixed maximum radius by
 * that ratio. The circle shows while pressed or while the animation runs, and is gone on the next
 * draw once neither holds.
 */
package com.zenretec.ui.widget.drawable;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.os.ActivityTracker;

public class PressedRippleDrawable extends Drawable {
    /**
     * A fixed cap used as the radius whatever the bounds' size.
     */
    private static final float MAX_RADIUS = ScreenUtils.dp2px(20.0f);
    private static final int ANIM_DURATION = 50;
    private static final String PROPERTY_RADIUS_RATIO = "radiusRatio";
    /**
     * Lets the animator read and write radiusRatio through this object instead of looking up a
     * setter by name.
     */
    private static final Property<PressedRippleDrawable, Float> RADIUS_RATIO =
            new Property<PressedRippleDrawable, Float>(Float.class, PROPERTY_RADIUS_RATIO) {
                @Override
                public Float get(PressedRippleDrawable drawable) {
                    return drawable.radiusRatio;
                }

                @Override
                public void set(PressedRippleDrawable drawable, Float value) {
                    drawable.setRadiusRatio(value);
                }
            };
    private ObjectAnimator animator;
    private Paint paint;
    private boolean pressed;
    private float radiusRatio;
    private float centerX;
    private float centerY;
    private float maxRadius;
    private boolean animating;
    private boolean useAnimation;

    public PressedRippleDrawable() {
        initialize();
    }

    @SuppressLint({"NewApi"})
    private void initialize() {
        useAnimation = true;
        // Each start runs the ratio from 0 to 1 again.
        animator = ObjectAnimator.ofFloat(this, RADIUS_RATIO, new float[]{0.0f, 1.0f});
        animator.setDuration(50);
        animator.setInterpolator(new LinearInterpolator());
        // The animating flag lets draw keep showing the circle until the animation ends, even if
        // the press is released sooner.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        // The color is read through the tracked context, so that context must be available when
        // the drawable is constructed.
        this.paint.setColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.pressed_ripple));
    }

    // Called by the ObjectAnimator through the "radiusRatio" property.
    @Keep
    private void setRadiusRatio(float ratio) {
        // The equality check skips redundant invalidations. The animator reaches this
        // method through the RADIUS_RATIO property object.
        if (this.radiusRatio != ratio) {
            this.radiusRatio = ratio;
            invalidateSelf();
        }
    }

    public void draw(@NonNull Canvas canvas) {
        // When neither flag is set, nothing is painted; this is how a release clears the circle.
        if (this.pressed || this.animating) {
            canvas.drawCircle(this.centerX, this.centerY, this.maxRadius * this.radiusRatio, this.paint);
        }
    }

    public int getOpacity() {
        return -3;
    }

    @SuppressLint({"NewApi"})
    protected boolean onStateChange(int[] stateSet) {
        int length = stateSet.length;
        boolean isPressed = false;
        for (int i = 0; i < length; i++) {
            // isPressed is set if any entry equals this constant, and all other entries are
            // ignored.
            if (stateSet[i] == 16842919) {
                isPressed = true;
            }
        }
        if (isPressed) {
            this.pressed = true;
            if (this.useAnimation) {
                this.animator.start();
            } else {
                // Without animation, the circle jumps straight to full radius.
                this.radiusRatio = 1.0f;
                invalidateSelf();
            }
        } else {
            // Only clears the flag; radiusRatio keeps its last value for the next press without
            // animation.
            this.pressed = false;
            invalidateSelf();
        }
        return super.onStateChange(stateSet);
    }

    public boolean isStateful() {
        return true;
    }

    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        this.paint.setAlpha(alpha);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Center comes from width and height halves: bounds 0,0,100,60 give center 50,30.
        this.centerX = ((float) (right - left)) / 2.0f;
        this.centerY = ((float) (bottom - top)) / 2.0f;
        this.maxRadius = MAX_RADIUS;
    }

    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
