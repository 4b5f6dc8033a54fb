/*
 * Animates a view's height by running an int animator from 1 to 100 and turning each value into a
 * fraction from 0.01 to 1, which interpolates between the start and end heights. The timed entry
 * points all lead into animateHeightWithDurationAndListener. animateHeightQuick is a short
 * standalone variant, and createProgressAnimator hands the fraction to an UpdateCallBack.
 */
package com.zenretec.ui.dumpclean.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;

import android.animation.IntEvaluator;

public class PropertyAnimationUtils {

    /**
     * 创建View的高度自适应
     */
    @TargetApi(11)
    public static Animator createHeightAnimator(final View target, final int startHeight, final int endHeight) {
        if (target == null || target.getLayoutParams() == null) {
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofInt(1, 100);
        target.setPivotX(0.5f);
        target.setPivotY(0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private IntEvaluator intRangeEvaluator = new IntEvaluator();

            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: an animated value of 50 gives a fraction of 0.5, so going from 0 to 200
                // the height becomes 100; the first frame, at value 1, already moves 1% of the
                // way.
                float fraction = ((float) (Integer) animation.getAnimatedValue()) / 100f;
                // IntEvaluator truncates start + fraction * (end - start) to an int, and
                // requestLayout is needed because writing the params field alone does not
                // re-measure the view.
                target.getLayoutParams().height = intRangeEvaluator.evaluate(fraction, startHeight, endHeight);
                target.requestLayout();
            }
        });
        // Returned unstarted, with the default duration and no end listener, so the caller
        // configures the timing and starts it.
        return animator;
    }

    @TargetApi(11)
    public static void animateHeight(final View target, final int startHeight, final int endHeight) {
        animateHeightWithDuration(target, startHeight, endHeight, 900L);
    }

    /**
     * 调整View动画
     */
    @TargetApi(11)
    public static void animateHeightWithDuration(final View target, final int startHeight, final int endHeight, long duration) {
        animateHeightWithDurationAndListener(target, startHeight, endHeight, duration, null);
    }

    /**
     * 调整View动画，带监听器
     */
    @TargetApi(11)
    public static void animateHeightWithDurationAndListener(final View target, final int startHeight, final int endHeight,
                                                            long duration, Animator.AnimatorListener listener) {
        // A missing view or missing layout params makes this a silent no-op, and the listener is
        // then never attached.
        if (target == null || target.getLayoutParams() == null) {
            return;
        }
        ValueAnimator anim = ValueAnimator.ofInt(1, 100);
        target.setPivotX(0.5f);
        target.setPivotY(0f);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private IntEvaluator intRangeEvaluator = new IntEvaluator();

            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = ((float) (Integer) animation.getAnimatedValue()) / 100f;
                target.getLayoutParams().height = intRangeEvaluator.evaluate(fraction, startHeight, endHeight);
                target.requestLayout();
            }
        });
        anim.setDuration(duration).start();
        if (listener != null) {
            anim.addListener(listener);
        }
    }

    /**
     * 快速调整View的高度
     */
    @TargetApi(11)
    public static void animateHeightQuick(final View target, final int startHeight, final int endHeight) {
        if (target == null || target.getLayoutParams() == null) {
            return;
        }
        // Unlike the other helpers, it leaves the pivots untouched and runs for a fixed 200 ms
        // with no listener.
        ValueAnimator anim = ValueAnimator.ofInt(1, 100);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private IntEvaluator intRangeEvaluator = new IntEvaluator();

            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = ((float) (Integer) animation.getAnimatedValue()) / 100f;
                target.getLayoutParams().height = intRangeEvaluator.evaluate(fraction, startHeight, endHeight);
                target.requestLayout();
            }
        });
        anim.setDuration(200L).start();
    }

    /**
     * 调整View动画，带监听器
     */
    @TargetApi(11)
    public static void animateHeightWithListener(final View target, final int startHeight, final int endHeight, Animator.AnimatorListener listener) {
        animateHeightWithDurationAndListener(target, startHeight, endHeight, 900L, listener);
    }


    @TargetApi(11)
    public static ValueAnimator createProgressAnimator(CallbackUpdateListener listener) {
        // Returned unstarted with the default duration; the passed listener turns each value from
        // 1 to 100 into a fraction before calling back.
        ValueAnimator animator = ValueAnimator.ofInt(1, 100);
        animator.addUpdateListener(listener);

        return animator;
    }

    /**
     * Adapts ValueAnimator updates to UpdateCallBack and expects the animator to yield Integer
     * values such as those from ofInt, since other value types fail the cast.
     */
    @TargetApi(11)
    public static class CallbackUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private UpdateCallBack callback;

        public CallbackUpdateListener(UpdateCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            float fraction = ((float) (Integer) animator.getAnimatedValue()) / 100f;
            callback.call(fraction);
        }
    }

    /**
     * Receives a fraction from 0.01 to 1 when fed by createProgressAnimator.
     */
    public interface UpdateCallBack {
        void call(float fraction);
    }
}
