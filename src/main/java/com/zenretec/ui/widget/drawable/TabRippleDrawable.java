/*
 * A stateful drawable that plays an expanding, fading circle whenever a state set holds both the
 * pressed and the enabled constants. An ObjectAnimator moves radiusRatio from 0 to 1 over 250 ms.
 * draw grows the radius toward the larger half-side of the bounds and lowers alpha from 128 to 0.
 * It keeps no pressed flag and draws on every call; the fade hides the circle once the ratio
 * reaches 1.
 */
package com.zenretec.ui.widget.drawable;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Property;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.os.ActivityTracker;

public class TabRippleDrawable extends Drawable {
    private static final int ANIM_DURATION = 250;
    private static final String PROPERTY_RADIUS_RATIO = "radiusRatio";
    private static final int MAX_ALPHA = 128;
    private ObjectAnimator animator;
    private Paint paint;
    private float radiusRatio;
    private float centerX;
    private float centerY;
    private float maxRadius;
    private boolean animationEnabled;

    public TabRippleDrawable() {
        initialize();
    }

    private void initialize() {
        // Below API 11 no animator exists and onStateChange never starts one, so radiusRatio stays
        // 0 and the circle has zero radius.
        if (Build.VERSION.SDK_INT >= 11) {
            animationEnabled = true;
            animator = ObjectAnimator.ofFloat(this, new Property<TabRippleDrawable, Float>(Float.class, PROPERTY_RADIUS_RATIO) {
                @Override
                public Float get(TabRippleDrawable drawable) {
                    return drawable.radiusRatio;
                }

                @Override
                public void set(TabRippleDrawable drawable, Float value) {
                    drawable.setRadiusRatio(value);
                }
            }, new float[]{0.0f, 1.0f});
            animator.setDuration(250);
            animator.setInterpolator(new LinearInterpolator());
        }
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.paint.setColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.main_blue));
        // This starting alpha is overwritten on the first draw, which derives alpha from
        // radiusRatio.
        setAlpha(0);
    }

    // Called by the ObjectAnimator through the "radiusRatio" property.
    @Keep
    private void setRadiusRatio(float ratio) {
        if (this.radiusRatio != ratio) {
            this.radiusRatio = ratio;
            invalidateSelf();
        }
    }

    public void draw(@NonNull Canvas canvas) {
        // Alpha falls linearly with the ratio: 0 gives 128, 0.5 gives 64 and 1 gives 0. The
        // finished circle is therefore invisible while still spanning the bounds.
        this.paint.setAlpha((int) ((1.0f - this.radiusRatio) * 128.0f));
        canvas.drawCircle(this.centerX, this.centerY, this.maxRadius * this.radiusRatio, this.paint);
    }

    public int getOpacity() {
        return -3;
    }

    @SuppressLint({"NewApi"})
    protected boolean onStateChange(int[] stateSet) {
        int length = stateSet.length;
        boolean isPressed = false;
        boolean isEnabled = false;
        // Each constant is recorded on its own, and both must appear in the same set for the
        // animation to run.
        for (int i = 0; i < length; i++) {
            if (stateSet[i] == 16842919) {
                isPressed = true;
            }
            if (stateSet[i] == 16842910) {
                isEnabled = true;
            }
        }
        if (this.animationEnabled && isPressed && isEnabled) {
            // Every qualifying state change restarts the animator from 0, even in the middle of a
            // run.
            this.animator.start();
        }
        return super.onStateChange(stateSet);
    }

    public boolean isStateful() {
        return true;
    }

    public void setAlpha(@IntRange(from = 0L, to = 255L) int alpha) {
        // Lasts only until the next draw, which resets alpha.
        this.paint.setAlpha(alpha);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        this.centerX = ((float) (right - left)) / 2.0f;
        this.centerY = ((float) (bottom - top)) / 2.0f;
        // The radius reaches the larger half-side: bounds 0,0,200,80 give center 100,40 and a
        // maximum radius of 100.
        this.maxRadius = Math.max(this.centerX, this.centerY);
    }

    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
