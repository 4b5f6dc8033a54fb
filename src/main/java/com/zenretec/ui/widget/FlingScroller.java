/*
 * Tracks a two-axis scroll animation over time, producing a current x and y each time it is polled
 * against the animation clock. startScroll records the start, target and duration and clears the
 * finished flag. Callers then call computeScrollOffset once per frame and read getCurrX and
 * getCurrY until it returns false. In scroll mode, progress is eased through the supplied
 * Interpolator or, when there is none, through the viscous-fluid curve normalized at class load;
 * fling mode instead reads a spline table built at class load. Because start, target, duration and
 * the finished flag are shared fields, setFinalX, setFinalY, extendDuration and abortAnimation
 * reshape an animation already in flight.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FlingScroller {
    private static float DECELERATION_RATE = ((float) (Math.log(0.75d) / Math.log(0.9d)));
    private static final int DEFAULT_DURATION = 3000;
    /**
     * scrollMode picks one of these two branches in computeScrollOffset; startScroll sets
     * SCROLL_MODE.
     */
    private static final int FLING_MODE = 1;
    private static float PHYSICAL_COEFF = 800.0f;
    private static final int SCROLL_MODE = 0;
    private static final int SPLINE_SIZE = 100;
    private static float START_TENSION = 0.4f;
    /**
     * Derived from START_TENSION so the two tension weights always sum to 1 (0.4 and 0.6).
     */
    private static float END_TENSION = 1.0f - START_TENSION;
    private int currX;
    private int currY;
    private int duration;
    /**
     * Cached 1/duration so scroll-mode progress is a single multiply; it must be refreshed
     * whenever duration changes.
     */
    private float durationReciprocal;
    /**
     * True from construction until a scroll starts; while it is set, computeScrollOffset returns
     * false without moving anything.
     */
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
    /**
     * Entry i holds the distance fraction at time fraction i/100; the 101 entries let fling
     * lookups read index + 1 safely.
     */
    private static final float[] SPLINE_POSITIONS = new float[101];
    private static float SPLINE_SCALE = 8.0f;
    /**
     * Scales viscousFluid so that an input of 1 returns exactly 1.
     */
    private static float SPLINE_NORMALIZER = 1.0f;

    public FlingScroller(Context context) {
        this(context, null);
    }

    // precompute the spline position table by bisection
    static {
        float x;
        float coef;
        float searchStart = 0.0f;
        // For each alpha = i/100, bisects x until the tension-weighted cubic is within 1e-5 of
        // alpha, then stores 3x(1-x) + x³. Alpha grows with i, so the root grows too, and each
        // search starts from the previous lower bound instead of 0.
        for (int i = 0; i <= SPLINE_SIZE; i++) {
            float alpha = i / 100.0f;
            float xMax = 1.0f;
            float xMin = searchStart;
            while (true) {
                x = ((xMax - xMin) / 2.0f) + xMin;
                float oneMinusX = 1.0f - x;
                coef = x * 3.0f * oneMinusX;
                float xCubed = x * x * x;
                float tensionTerm = ((START_TENSION * oneMinusX) + (END_TENSION * x)) * coef;
                float approx = tensionTerm + xCubed;
                if (Math.abs(approx - alpha) < 1.0E-5d) {
                    break;
                }
                if (approx > alpha) {
                    xMax = x;
                } else {
                    xMin = x;
                }
            }
            SPLINE_POSITIONS[i] = coef + (x * x * x);
            searchStart = xMin;
        }
        // Pinned to 1 so that a full-length fling ends exactly on its target.
        SPLINE_POSITIONS[SPLINE_SIZE] = 1.0f;
        SPLINE_SCALE = 8.0f;
        // Reset to 1 first so the viscousFluid(1) call below returns the raw value; its reciprocal
        // then maps an input of 1 to 1. The raw value is about 0.99942, giving a normalizer of
        // about 1.00058.
        SPLINE_NORMALIZER = 1.0f;
        SPLINE_NORMALIZER = 1.0f / viscousFluid(1.0f);
    }

    private float computeDeceleration(float friction) {
        // Deceleration scales linearly with both screen density, through physicalCoeff, and
        // friction.
        return 386.0878f * this.physicalCoeff * friction;
    }

    /**
     * Maps a time fraction in [0, 1] to eased progress: the input is scaled by 8, follows x - (1 -
     * e^-x) below 1 and then approaches 1 exponentially. For example, an input of 0.125 gives a
     * scaled value of 1 and a result of about 0.368.
     */
    static float viscousFluid(float input) {
        float exp;
        float scaled = input * SPLINE_SCALE;
        if (scaled < 1.0f) {
            exp = scaled - (1.0f - ((float) Math.exp(-scaled)));
        } else {
            // Both branches give 1/e at input × SPLINE_SCALE = 1, so the curve is continuous there.
            exp = ((1.0f - ((float) Math.exp(1.0f - scaled))) * 0.63212055f) + 0.36787945f;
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

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * True only while running and when each velocity's sign matches the sign of that axis's
     * displacement; an axis with zero displacement needs zero velocity.
     */
    public boolean isScrollingInDirection(float velocityX, float velocityY) {
        return !this.finished && Math.signum(velocityX) == Math.signum((float) (this.finalX - this.startX)) && Math.signum(velocityY) == Math.signum((float) (this.finalY - this.startY));
    }

    /**
     * startX is kept, so scroll-mode interpolation retargets from the original start on the next
     * poll; clearing finished also resumes an animation that had already ended.
     */
    public void setFinalX(int newX) {
        this.finalX = newX;
        this.deltaX = this.finalX - this.startX;
        this.finished = false;
    }

    public void setFinalY(int newY) {
        this.finalY = newY;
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
        // Uses the same animation clock as computeScrollOffset and timePassed, so elapsed times
        // agree.
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = scrollX;
        this.startY = scrollY;
        this.finalX = scrollX + dx;
        this.finalY = scrollY + dy;
        this.deltaX = dx;
        this.deltaY = dy;
        // A duration of 0 makes this infinite, but the first poll then fails elapsed < duration
        // and snaps straight to the target.
        this.durationReciprocal = 1.0f / this.duration;
    }

    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
    }

    /**
     * Because finished is set, the next computeScrollOffset returns false.
     */
    public void abortAnimation() {
        this.currX = this.finalX;
        this.currY = this.finalY;
        this.finished = true;
    }

    /**
     * Returns true on every call while running, including the call that reaches the target; only a
     * later call returns false, so callers keep redrawing until then.
     */
    public boolean computeScrollOffset() {
        if (this.finished) {
            return false;
        }
        int elapsed = (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
        if (elapsed < this.duration) {
            switch (this.scrollMode) {
                case SCROLL_MODE:
                    float fraction = elapsed * this.durationReciprocal;
                    // Example: 375 of 3000 ms gives 0.125, which viscousFluid turns into about
                    // 0.368, so a deltaX of 100 moves currX by 37.
                    fraction = this.interpolator == null ? viscousFluid(fraction) : this.interpolator.getInterpolation(fraction);
                    this.currX = this.startX + Math.round(this.deltaX * fraction);
                    this.currY = this.startY + Math.round(this.deltaY * fraction);
                    break;
                case FLING_MODE:
                    float t = (float) elapsed / this.duration;
                    // elapsed < duration keeps index at 99 or less, so index + 1 stays inside the
                    // 101-entry table. For example, 1234 of 3000 ms gives 0.4113, which
                    // interpolates between entries 41 and 42.
                    int index = (int) (t * 100.0f);
                    float lowerT = index / 100.0f;
                    float upperT = (index + 1) / 100.0f;
                    float distanceOffset = ((t - lowerT) / (upperT - lowerT)) * (SPLINE_POSITIONS[index + 1] - SPLINE_POSITIONS[index]);
                    this.currX = this.startX + Math.round((distanceOffset + SPLINE_POSITIONS[index]) * (this.finalX - this.startX));
                    // Positions are clamped into minX..maxX and minY..maxY; reaching both targets
                    // ends the fling before the duration runs out.
                    this.currX = Math.min(this.currX, this.maxX);
                    this.currX = Math.max(this.currX, this.minX);
                    this.currY = this.startY + Math.round((distanceOffset + SPLINE_POSITIONS[index]) * (this.finalY - this.startY));
                    this.currY = Math.min(this.currY, this.maxY);
                    this.currY = Math.max(this.currY, this.minY);
                    if (this.currX == this.finalX && this.currY == this.finalY) {
                        this.finished = true;
                        break;
                    }
                    break;
            }
        } else {
            // Once the duration has passed, it snaps to the exact target so that rounding never
            // leaves the scroll a pixel short.
            this.currX = this.finalX;
            this.currY = this.finalY;
            this.finished = true;
        }
        return true;
    }

    public void extendDuration(int extend) {
        // Duration counts from the original start, so this leaves exactly extend ms of motion from now.
        this.duration = timePassed() + extend;
        // The scroll-mode fraction reads this reciprocal, so it must change together with
        // duration.
        this.durationReciprocal = 1.0f / this.duration;
        this.finished = false;
    }

    public float getCurrentVelocity() {
        // deceleration × ms / 2000 equals half the deceleration times the elapsed seconds, which
        // is subtracted from startVelocity.
        return this.startVelocity - ((this.deceleration * timePassed()) / 2000.0f);
    }

    public FlingScroller(Context context, Interpolator interpolator) {
        // Apps targeting API level 8 or later pass a flywheel value of true.
        this(context, interpolator, context.getApplicationInfo().targetSdkVersion >= 8);
    }

    public FlingScroller(Context context, Interpolator interpolator, boolean flywheel) {
        this.finished = true;
        this.interpolator = interpolator;
        // Density × 160 gives the screen's pixels per inch.
        this.physicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f;
        // Starts from the platform's scroll friction; setFriction replaces it later.
        this.deceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
    }

    public final void setFriction(float friction) {
        this.deceleration = computeDeceleration(friction);
    }
}
