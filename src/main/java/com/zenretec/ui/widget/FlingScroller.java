package com.zenretec.ui.widget;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller {
    /**
     * Keep these statics in declaration order. The static block below reads START_TENSION,
     * END_TENSION and SPLINE_SCALE, which must already be set.
     */
    private static float DECELERATION_RATE = ((float) (Math.log(0.75d) / Math.log(0.9d)));
    private static final int DEFAULT_DURATION = 3000;
    private static final int FLING_MODE = 1;
    private static float PHYSICAL_COEFF = 800.0f;
    private static final int SCROLL_MODE = 0;
    private static final int SPLINE_SIZE = 100;
    private static float START_TENSION = 0.4f;
    private static float END_TENSION = 1.0f - START_TENSION;
    private int currX;
    private int currY;
    private int duration;
    private float durationReciprocal;
    private boolean finished;
    private int finalX;
    private int finalY;
    private Interpolator interpolator;
    private final float physicalCoeff;
    private int scrollMode;
    private int startX;
    private int startY;
    private long startTime = 0;
    private float deceleration = 0.0f;
    private float deltaX = 0.0f;
    private float deltaY = 0.0f;
    private int maxY = 0;
    private int minY = 0;
    private int minX = 0;
    private int maxX = 0;
    private float startVelocity = 0.0f;
    private static final float[] SPLINE_POSITIONS = new float[101];
    private static float SPLINE_SCALE = 8.0f;
    private static float SPLINE_NORMALIZER = 1.0f;

    public FlingScroller(Context context) {
        this(context, null);
    }

    // precompute the spline position table by bisection
    static {
        float f;
        float f2;
        float f3 = 0.0f;
        for (int i = 0; i <= SPLINE_SIZE; i++) {
            float f4 = i / 100.0f;
            float f5 = 1.0f;
            float f6 = f3;
            while (true) {
                f = ((f5 - f6) / 2.0f) + f6;
                float f7 = 1.0f - f;
                f2 = f * 3.0f * f7;
                float f8 = f * f * f;
                float f9 = ((START_TENSION * f7) + (END_TENSION * f)) * f2;
                float f10 = f9 + f8;
                if (Math.abs(f10 - f4) < 1.0E-5d) {
                    break;
                }
                if (f10 > f4) {
                    f5 = f;
                } else {
                    f6 = f;
                }
            }
            SPLINE_POSITIONS[i] = f2 + (f * f * f);
            f3 = f6;
        }
        // Force the final entry to exactly 1 so a fling lands on its end point.
        SPLINE_POSITIONS[SPLINE_SIZE] = 1.0f;
        SPLINE_SCALE = 8.0f;
        SPLINE_NORMALIZER = 1.0f;
        // This makes viscousFluid(1) return exactly 1.
        SPLINE_NORMALIZER = 1.0f / viscousFluid(1.0f);
    }

    private float computeDeceleration(float f) {
        // physicalCoeff is pixels per inch (density × 160). At density 2 and friction 0.015 this
        // gives 386.0878 × 320 × 0.015 ≈ 1853.2.
        return 386.0878f * this.physicalCoeff * f;
    }

    static float viscousFluid(float f) {
        float exp;
        float f2 = f * SPLINE_SCALE;
        if (f2 < 1.0f) {
            exp = f2 - (1.0f - ((float) Math.exp(-f2)));
        } else {
            // Both branches give 1/e at f × SPLINE_SCALE = 1, so the curve is continuous there.
            exp = ((1.0f - ((float) Math.exp(1.0f - f2))) * 0.63212055f) + 0.36787945f;
        }
        return exp * SPLINE_NORMALIZER;
    }

    public final int getCurrX() {
        return this.currX;
    }

    public final int getCurrY() {
        return this.currY;
    }

    public final int getFinalX() {
        return this.finalX;
    }

    public final int getFinalY() {
        return this.finalY;
    }

    public final int getStartX() {
        return this.startX;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final int getStartY() {
        return this.startY;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final void setFinished(boolean z) {
        this.finished = z;
    }

    public boolean isScrollingInDirection(float f, float f2) {
        // Zero velocity on an axis matches only when there is no travel on that axis, because
        // signum(0) is 0.
        return !this.finished && Math.signum(f) == Math.signum((float) (this.finalX - this.startX)) && Math.signum(f2) == Math.signum((float) (this.finalY - this.startY));
    }

    public void setFinalX(int i) {
        this.finalX = i;
        // Recompute the delta so scroll mode heads for the new end. The end can move while
        // scrolling.
        this.deltaX = this.finalX - this.startX;
        this.finished = false;
    }

    public void setFinalY(int i) {
        this.finalY = i;
        this.deltaY = this.finalY - this.startY;
        this.finished = false;
    }

    public void startScroll(int startX, int startY, int deltaX, int deltaY) {
        startScroll(startX, startY, deltaX, deltaY, DEFAULT_DURATION);
    }

    public void startScroll(int scrollX, int scrollY, int dx, int dy, int duration) {
        this.scrollMode = SCROLL_MODE;
        this.finished = false;
        this.duration = duration;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = scrollX;
        this.startY = scrollY;
        this.finalX = scrollX + dx;
        this.finalY = scrollY + dy;
        this.deltaX = dx;
        this.deltaY = dy;
        // A duration of 0 or less never satisfies elapsed < duration, so the next
        // computeScrollOffset snaps to the end.
        this.durationReciprocal = 1.0f / this.duration;
    }

    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
    }

    public void abortAnimation() {
        this.currX = this.finalX;
        this.currY = this.finalY;
        this.finished = true;
    }

    public boolean computeScrollOffset() {
        if (this.finished) {
            // This returns true on the call that finishes the scroll, and false only on calls
            // after that.
            return false;
        }
        int currentAnimationTimeMillis = (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
        int i = this.duration;
        if (currentAnimationTimeMillis < i) {
            switch (this.scrollMode) {
                case SCROLL_MODE:
                    float f = currentAnimationTimeMillis * this.durationReciprocal;
                    f = this.interpolator == null ? viscousFluid(f) : this.interpolator.getInterpolation(f);
                    this.currX = this.startX + Math.round(this.deltaX * f);
                    this.currY = this.startY + Math.round(this.deltaY * f);
                    break;
                case FLING_MODE:
                    float f2 = (float) currentAnimationTimeMillis / this.duration;
                    // elapsed < duration keeps i2 at 99 or less, so i2 + 1 stays inside the
                    // 101-entry table. For example, 1234 of 3000 ms gives 0.4113, which
                    // interpolates between entries 41 and 42.
                    int i2 = (int) (f2 * 100.0f);
                    float f3 = i2 / 100.0f;
                    float f4 = (i2 + 1) / 100.0f;
                    float f5 = ((f2 - f3) / (f4 - f3)) * (SPLINE_POSITIONS[i2 + 1] - SPLINE_POSITIONS[i2]);
                    this.currX = this.startX + Math.round((f5 + SPLINE_POSITIONS[i2]) * (this.finalX - this.startX));
                    this.currX = Math.min(this.currX, this.maxX);
                    this.currX = Math.max(this.currX, this.minX);
                    this.currY = this.startY + Math.round((f5 + SPLINE_POSITIONS[i2]) * (this.finalY - this.startY));
                    this.currY = Math.min(this.currY, this.maxY);
                    this.currY = Math.max(this.currY, this.minY);
                    // Clamping can hold the position on the end before time runs out. That stops
                    // the fling early.
                    if (this.currX == this.finalX && this.currY == this.finalY) {
                        this.finished = true;
                        break;
                    }
                    break;
            }
        } else {
            this.currX = this.finalX;
            this.currY = this.finalY;
            this.finished = true;
        }
        return true;
    }

    public void extendDuration(int i) {
        // Duration counts from the original start, so this leaves exactly i ms of motion from now.
        this.duration = timePassed() + i;
        this.durationReciprocal = 1.0f / this.duration;
        this.finished = false;
    }

    public float getCurrentVelocity() {
        // Elapsed time is in milliseconds, so velocity drops linearly with it.
        return this.startVelocity - ((this.deceleration * timePassed()) / 2000.0f);
    }

    public FlingScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, context.getApplicationInfo().targetSdkVersion >= 8);
    }

    public FlingScroller(Context context, Interpolator interpolator, boolean z) {
        // A new scroller starts finished, so computeScrollOffset returns false until a scroll
        // starts.
        this.finished = true;
        this.interpolator = interpolator;
        this.physicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f;
        this.deceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
    }

    public final void setFriction(float f) {
        this.deceleration = computeDeceleration(f);
    }
}
