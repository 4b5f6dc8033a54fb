/*
 * Draws an animated speed gauge whose needle and pointer images rotate together across 240
 * degrees, from -120 to +120, to show a value from 0 to 200. The flow starts at startEntrance: the
 * small icon pops in, the needle fades in, and then four 1200 ms sweeps chain through their end
 * listeners (up, down, up, down). A final 400 ms sweep then moves the needle to the stored size
 * and calls scanFinish. startSpeedAnimation later moves the needle from size to a target, plays a
 * second pair of Lottie clips, and calls cleanAnimCompleted. Every chained step checks the shared
 * released flag, so release() stops the chain even though cancelling an animator still fires its
 * end listener.
 */
package com.zenretec.ui.deepclean.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.zenretec.R;

/**
 * Speed gauge with a sweeping needle and Lottie background animations.
 */
public class OptimizeDashboard extends FrameLayout {


    public OptimizeDashboard(@NonNull Context context) {
        this(context, null);
    }

    public OptimizeDashboard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptimizeDashboard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private boolean hasNullView(View... views) {
        if (views == null || views.length <= 0) {
            return true;
        }
        for (View view : views) {
            if (view == null) {
                return true;
            }
        }
        return false;
    }

    private void cancelQuietly(Animator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    /**
     * Bottom and top Lottie layers always get new clips together in playLottie; which pair they
     * get depends on whether the scan or the speed phase is running.
     */
    private LottieAnimationView bottomLottie;
    private LottieAnimationView topLottie;
    /**
     * The pointer and needle get the same rotation on every frame, so the two images stay aligned
     * on the dial.
     */
    private ImageView pointer;
    private ImageView needle;

    private TextView sizeText;
    private TextView unitText;
    private TextView tipText;
    private ImageView smallIcon;


    /**
     * Icon pop-in set; its end listener starts the needle fade and so begins the whole chain.
     */
    private AnimatorSet entranceSet;
    /**
     * Only the last fade animator is kept; fadeInNeedle cancels the previous one before it makes a
     * new one.
     */
    private ObjectAnimator needleFadeAnimator;
    /**
     * Forward and reverse sweeps are the first up/down pass; sweep and back sweep below are the
     * second pass, each with its own field so release() and startEntrance can cancel them one by
     * one.
     */
    private ValueAnimator forwardSweepAnimator;
    private ValueAnimator reverseSweepAnimator;
    private ValueAnimator sweepAnimator;

    private ValueAnimator backSweepAnimator;
    /**
     * Settles the needle at the angle for size after the second pass and then reports scanFinish.
     */
    private ValueAnimator finalSweepAnimator;

    /**
     * Runs after the scan, from the size angle to a target angle; it is cancelled and replaced on
     * each startSpeedAnimation call.
     */
    private ValueAnimator speedAnimator;

    /**
     * Set once by release() and never cleared; each end listener checks it before it starts the
     * next step.
     */
    private boolean released;

    private CallBack callback;



    /**
     * Together these give a 240 degree span, which is 1.2 degrees per gauge unit over 0 to 200.
     */
    private static final int POINTER_MIN_ANGLE = -120;
    private static final int POINTER_MAX_ANGLE = 120;

    /**
     * Gauge value that the final sweep aims at and where the speed animation starts;
     * startSpeedAnimation overwrites it with the target when its animator ends.
     */
    private int size = 0;

    /**
     * All three methods are called on the thread that drives the animators. After release() none
     * are called, because the field that holds the callback is cleared.
     */
    public interface CallBack {
        /**
         * Called when the speed animation has finished.
         */
        void cleanAnimCompleted();

        /**
         * Called when the scan sweep has finished.
         */
        void scanFinish();

        /**
         * Reports the gauge value (0 to 200) shown by the needle.
         */
        void upDateBg(int progress);
    }

    /**
     * Inflates the layout without a parent and then adds it as the only child. Every child view
     * starts hidden except the Lottie views, which stay as the layout declares them.
     */
    private void initViews() {
        View view = View.inflate(getContext(), R.layout.layout_optimize_dashboard, null);

        addView(view);

        bottomLottie = view.findViewById(R.id.lottie_optimize_bottom);
        topLottie = view.findViewById(R.id.lottie_optimize_top);

        pointer = view.findViewById(R.id.iv_pointer);
        needle = view.findViewById(R.id.iv_needle);

        sizeText = view.findViewById(R.id.tv_size);
        unitText = view.findViewById(R.id.tv_unit);
        tipText = view.findViewById(R.id.tv_dashboard_tip);
        smallIcon = view.findViewById(R.id.iv_small);


        // Parks the needle at the zero mark so the first sweep starts from the left end when the
        // needle appears.
        needle.setRotation(POINTER_MIN_ANGLE);
        pointer.setVisibility(View.GONE);
        needle.setVisibility(View.GONE);
        smallIcon.setVisibility(View.GONE);
        sizeText.setVisibility(View.GONE);

        tipText.setVisibility(View.GONE);
        unitText.setVisibility(View.GONE);
    }

    /**
     * Drives the closing sweep. Unlike onSpeedUpdate, it does not forward each frame to the
     * callback; progress is reported once, in the end listener of startFinalSweep.
     */
    private void onFinalSweepUpdate(ValueAnimator animator) {
        if (animator == null) {
            return;
        }

        Object value = animator.getAnimatedValue();
        if (value instanceof Float) {
            if (needle != null) {
                needle.setRotation((float) value);
            }

            if (pointer != null) {
                pointer.setRotation((float) value);
            }

            if (sizeText != null) {
                // 240 degrees of rotation map to a value range of 0 to 200
                int size = (int) (((float) value - POINTER_MIN_ANGLE) / 1.2f);
                sizeText.setText(size + "");
            }


        }
    }

    /**
     * Same per-frame mapping as the other sweep handlers, for the second downward pass. The label
     * counts down to 0 as the angle returns to -120.
     */
    private void onBackSweepUpdate(ValueAnimator animator) {
        if (animator == null) {
            return;
        }

        Object value = animator.getAnimatedValue();
        if (value instanceof Float) {
            if (needle != null) {
                needle.setRotation((float) value);
            }

            if (pointer != null) {
                pointer.setRotation((float) value);
            }

            if (sizeText != null) {
                // Example: an angle of 0 gives (0 + 120) / 1.2 = 100, and -119.5 gives 0.41, which
                // the int cast truncates to 0.
                int size = (int) (((float) value - POINTER_MIN_ANGLE) / 1.2f);
                sizeText.setText(size + "");
            }


        }
    }

    /**
     * Per-frame handler for the first upward sweep. It rotates both images and writes the
     * truncated gauge value into the size label.
     */
    private void onForwardSweepUpdate(ValueAnimator animator) {
        if (animator == null) {
            return;
        }

        Object value = animator.getAnimatedValue();
        if (value instanceof Float) {
            if (needle != null) {
                needle.setRotation((float) value);
            }

            if (pointer != null) {
                pointer.setRotation((float) value);
            }

            if (sizeText != null) {
                int size = (int) (((float) value - POINTER_MIN_ANGLE) / 1.2f);
                sizeText.setText(size + "");
            }


        }
    }


    /**
     * Handler for the second upward pass. Its code matches the forward handler; each animator
     * keeps its own handler.
     */
    private void onSweepUpdate(ValueAnimator animator) {
        if (animator == null) {
            return;
        }

        Object value = animator.getAnimatedValue();
        if (value instanceof Float) {
            if (needle != null) {
                needle.setRotation((float) value);
            }

            if (pointer != null) {
                pointer.setRotation((float) value);
            }

            if (sizeText != null) {
                int size = (int) (((float) value - POINTER_MIN_ANGLE) / 1.2f);
                sizeText.setText(size + "");
            }


        }
    }

    /**
     * Handler for the first downward pass, from 120 back to -120 degrees.
     */
    private void onReverseSweepUpdate(ValueAnimator animator) {
        if (animator == null) {
            return;
        }

        Object value = animator.getAnimatedValue();
        if (value instanceof Float) {
            if (needle != null) {
                needle.setRotation((float) value);
            }

            if (pointer != null) {
                pointer.setRotation((float) value);
            }

            if (sizeText != null) {
                int size = (int) (((float) value - POINTER_MIN_ANGLE) / 1.2f);
                sizeText.setText(size + "");
            }


        }
    }


    /**
     * The only per-frame handler that also reports progress, so the callback sees every
     * intermediate value during the speed animation.
     */
    private void onSpeedUpdate(ValueAnimator animator) {
        if (animator == null) {
            return;
        }

        Object value = animator.getAnimatedValue();
        if (value instanceof Float) {
            if (needle != null) {
                needle.setRotation((float) value);
            }

            if (pointer != null) {
                pointer.setRotation((float) value);
            }

            if (sizeText != null) {
                int size = (int) (((float) value - POINTER_MIN_ANGLE) / 1.2f);
                sizeText.setText(size + "");
            }

            // notifyProgress uses the same angle-to-value formula, so the callback and the label
            // get the same number on each frame.
            notifyProgress((float) value);
        }
    }

    /**
     * Fades the needle from transparent to opaque in 100 ms. The needle must be shown on start,
     * because it was GONE before and an alpha change alone would not reveal it.
     */
    private void fadeInNeedle() {
        if (needleFadeAnimator != null) {
            needleFadeAnimator.cancel();
        }

        needleFadeAnimator = ObjectAnimator.ofFloat(needle, "alpha", 0, 1);

        needleFadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (needle != null) {
                    needle.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (needle != null) {
                    needle.setVisibility(VISIBLE);
                }
                // The labels appear only after the fade, and the size label is reset to "0" to
                // match the needle at the -120 degree mark.
                if (sizeText != null && tipText != null && unitText != null) {
                    sizeText.setVisibility(VISIBLE);
                    sizeText.setText("0");

                    unitText.setVisibility(VISIBLE);
                    tipText.setVisibility(VISIBLE);
                }
                // A cancel from release() still reaches onAnimationEnd, so this check keeps a
                // released view from starting the sweeps.
                if (released) {
                    return;
                }
                startForwardSweep();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (needle != null) {
                    needle.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        needleFadeAnimator.setDuration(100);
        needleFadeAnimator.start();

    }

    @SuppressLint("SetTextI18n")
    private void startFinalSweep() {
        // Skipped entirely if either rotating image is missing, and then scanFinish is never
        // reported.
        if (hasNullView(needle, pointer)) {
            return;
        }

        if (finalSweepAnimator != null) {
            finalSweepAnimator.cancel();
        }

        // Maps size to an angle; for example, size 50 gives -120 + 240 * 50 / 200 = -60. Values
        // outside 0 to 200 are not clamped and give angles past either end of the dial.
        float endAngle = POINTER_MIN_ANGLE + (240 * size) / 200f;
        finalSweepAnimator = ValueAnimator.ofFloat(POINTER_MIN_ANGLE, endAngle);
        finalSweepAnimator.setDuration(400);
        finalSweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The listener is a lambda, so removeAllListeners in cancelQuietly does not detach it;
        // only the end listener below is dropped.
        finalSweepAnimator.addUpdateListener(animator -> onFinalSweepUpdate(animator));
        finalSweepAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (needle != null) {
                    // Snaps both images to the exact end angle so the last interpolated frame
                    // cannot leave them slightly off target.
                    needle.setRotation(endAngle);
                }

                if (pointer != null) {
                    pointer.setRotation(endAngle);
                }

                // The label is set from size itself, not from the angle formula, whose int cast
                // can truncate.
                if (sizeText != null) {
                    sizeText.setText(size + "");
                }

                if (tipText != null) {
                    // The tip text changes to a fixed second string once scanning ends;
                    // startEntrance set it to a different fixed string.
                    tipText.setText("\u5f53\u524d\u901f\u5ea6");
                }

                // Reports the final value once, because onFinalSweepUpdate does not report per
                // frame.
                notifyProgress(endAngle);
                if (callback != null) {
                    callback.scanFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        finalSweepAnimator.start();
    }

    @SuppressLint("SetTextI18n")
    private void startForwardSweep() {
        // Unlike the other sweeps, this one also needs both Lottie views, because it starts their
        // scan clips.
        if (hasNullView(bottomLottie, topLottie, needle, pointer)) {
            return;
        }

        if (forwardSweepAnimator != null) {
            forwardSweepAnimator.cancel();
        }

        // First upward pass: 1200 ms from the zero mark to the full mark, eased in and out.
        forwardSweepAnimator = ValueAnimator.ofFloat(POINTER_MIN_ANGLE, POINTER_MAX_ANGLE);
        forwardSweepAnimator.setDuration(1200);
        forwardSweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        forwardSweepAnimator.addUpdateListener(animator -> onForwardSweepUpdate(animator));
        forwardSweepAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (needle != null) {
                    needle.setRotation(POINTER_MAX_ANGLE);
                }

                if (pointer != null) {
                    pointer.setRotation(POINTER_MAX_ANGLE);
                }

                if (sizeText != null) {
                    // Written as a literal because 120 degrees maps to exactly 200: (120 + 120) /
                    // 1.2.
                    sizeText.setText("200");
                }

                // A cancel from release() reaches here too; the flag stops the chain into the
                // reverse sweep.
                if (released) {
                    return;
                }
                startReverseSweep();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        forwardSweepAnimator.start();


        // The Lottie clips start together with the needle, so the background plays once for the
        // whole up/down sequence and is not restarted by later sweeps.
        playLottie(false);
    }


    @SuppressLint("SetTextI18n")
    private void startBackSweep() {
        // Both images must exist; otherwise the chain stops here and the final sweep never runs.
        if (hasNullView(needle, pointer)) {
            return;
        }

        if (backSweepAnimator != null) {
            backSweepAnimator.cancel();
        }

        // Second downward pass; when it ends, the chain goes to the final sweep and not to another
        // upward pass.
        backSweepAnimator = ValueAnimator.ofFloat(POINTER_MAX_ANGLE, POINTER_MIN_ANGLE);
        backSweepAnimator.setDuration(1200);
        backSweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        backSweepAnimator.addUpdateListener(animator -> onBackSweepUpdate(animator));
        backSweepAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (needle != null) {
                    needle.setRotation(POINTER_MIN_ANGLE);
                }

                if (pointer != null) {
                    pointer.setRotation(POINTER_MIN_ANGLE);
                }

                if (sizeText != null) {
                    sizeText.setText("0");
                }
                if (released) {
                    return;
                }
                // Last link of the scan chain: the order is forward, reverse, sweep, back sweep,
                // then final sweep.
                startFinalSweep();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        backSweepAnimator.start();
    }

    @SuppressLint("SetTextI18n")
    private void startSweep() {
        // Guarded like the other sweeps; a missing image ends the chain here.
        if (hasNullView(needle, pointer)) {
            return;
        }

        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }

        // Second upward pass with the same range, duration and easing as the forward sweep.
        sweepAnimator = ValueAnimator.ofFloat(POINTER_MIN_ANGLE, POINTER_MAX_ANGLE);
        sweepAnimator.setDuration(1200);
        sweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        sweepAnimator.addUpdateListener(animator -> onSweepUpdate(animator));
        sweepAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (needle != null) {
                    needle.setRotation(POINTER_MAX_ANGLE);
                }

                if (pointer != null) {
                    pointer.setRotation(POINTER_MAX_ANGLE);
                }

                if (sizeText != null) {
                    sizeText.setText("200");
                }

                if (released) {
                    return;
                }
                // Goes on to the second downward pass.
                startBackSweep();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        sweepAnimator.start();
    }

    @SuppressLint("SetTextI18n")
    private void startReverseSweep() {
        // If an image is missing, the chain stops after the first upward pass.
        if (hasNullView(needle, pointer)) {
            return;
        }

        if (reverseSweepAnimator != null) {
            reverseSweepAnimator.cancel();
        }

        // First downward pass, back to the zero mark before the second upward pass.
        reverseSweepAnimator = ValueAnimator.ofFloat(POINTER_MAX_ANGLE, POINTER_MIN_ANGLE);
        reverseSweepAnimator.setDuration(1200);
        reverseSweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        reverseSweepAnimator.addUpdateListener(animator -> onReverseSweepUpdate(animator));
        reverseSweepAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (needle != null) {
                    needle.setRotation(POINTER_MIN_ANGLE);
                }

                if (pointer != null) {
                    pointer.setRotation(POINTER_MIN_ANGLE);
                }

                if (sizeText != null) {
                    sizeText.setText("0");
                }
                if (released) {
                    return;
                }
                // Goes on to the second upward pass, startSweep.
                startSweep();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        reverseSweepAnimator.start();
    }

    /**
     * Converts an angle to a gauge value and passes it to the callback; it does nothing when no
     * callback is set or after release().
     */
    private void notifyProgress(float angel) {
        if (callback != null) {
            // Example: an end angle of -60 gives (-60 + 120) / 1.2 = 50 as the reported value.
            callback.upDateBg((int) ((angel - POINTER_MIN_ANGLE) / 1.2f));
        }
    }

    /**
     * Stops all running animations and drops the callback.
     */
    public void release() {
        // The flag is set first, so end listeners fired by the cancels below see it and do not
        // start further steps.
        released = true;
        // The callback is cleared before the cancels, so their end listeners find it null and
        // report nothing.
        if (callback != null) {
            callback = null;
        }
        // These cancels keep the listeners attached, unlike cancelQuietly, and rely on the
        // released flag to stop chaining.
        if (entranceSet != null) {
            entranceSet.cancel();
        }
        if (needleFadeAnimator != null) {
            needleFadeAnimator.cancel();
        }

        if (forwardSweepAnimator != null) {
            forwardSweepAnimator.cancel();
        }
        if (reverseSweepAnimator != null) {
            reverseSweepAnimator.cancel();
        }

        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
        if (backSweepAnimator != null) {
            backSweepAnimator.cancel();
        }

        if (finalSweepAnimator != null) {
            finalSweepAnimator.cancel();
        }

        if (speedAnimator != null) {
            speedAnimator.cancel();
        }
    }


    /**
     * Shows the gauge and starts the scan sweep sequence.
     */
    public void startEntrance() {
        // The entrance needs the icon, needle, size label and tip label; without any of them
        // nothing starts, not even the cancels below.
        if (hasNullView(smallIcon, needle, sizeText, tipText)) {
            return;
        }

        // Listeners are removed before each cancel so a cancelled step cannot chain into the next
        // one while the entrance restarts. The speed animator is not in this list.
        cancelQuietly(entranceSet);
        cancelQuietly(needleFadeAnimator);
        cancelQuietly(forwardSweepAnimator);
        cancelQuietly(reverseSweepAnimator);
        cancelQuietly(sweepAnimator);
        cancelQuietly(backSweepAnimator);
        cancelQuietly(finalSweepAnimator);
        // The icon grows from zero size while it fades in, and all three animators share the 300
        // ms set duration.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(smallIcon, "alpha", 0, 1);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(smallIcon, "scaleX", 0, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(smallIcon, "scaleY", 0, 1);

        entranceSet = new AnimatorSet();
        entranceSet.playTogether(alpha, scaleX, scaleY);
        entranceSet.setDuration(300);
        entranceSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (smallIcon != null) {
                    smallIcon.setVisibility(VISIBLE);
                }

                if (tipText != null) {
                    // The tip text is set to a fixed scanning string as the icon appears;
                    // startFinalSweep replaces it at the end.
                    tipText.setText("\u626b\u63cf\u4e2d");
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (smallIcon != null) {
                    smallIcon.setVisibility(VISIBLE);
                }
                if (pointer != null) {
                    pointer.setVisibility(VISIBLE);
                }
                // The pointer is shown even when released, but the needle fade and all later steps
                // are skipped.
                if (released) {
                    return;
                }
                // Hands off to the needle fade, which in turn starts the first sweep.
                fadeInNeedle();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (smallIcon != null) {
                    smallIcon.setVisibility(VISIBLE);
                }
                if (pointer != null) {
                    pointer.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        entranceSet.start();
    }


    @SuppressLint("SetTextI18n")
    public void startSpeedAnimation(int targetSpeed) {
        // Needs both Lottie views, because the clean clips play alongside the needle.
        if (hasNullView(topLottie, bottomLottie, needle, pointer)) {
            return;
        }

        if (speedAnimator != null) {
            speedAnimator.cancel();
        }

        // Starts from the angle of the current size so the needle keeps going from where the scan
        // stopped. For example, size 50 and target 150 sweep from -60 to 60 degrees.
        float startAngle = POINTER_MIN_ANGLE + (240 * size) / 200f;
        float endAngle = POINTER_MIN_ANGLE + (240 * targetSpeed) / 200f;
        speedAnimator = ValueAnimator.ofFloat(startAngle, endAngle);
        speedAnimator.setDuration(1000);
        speedAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        speedAnimator.addUpdateListener(animator -> onSpeedUpdate(animator));
        speedAnimator.addListener(new Animator.AnimatorListener() {
            // onAnimationEnd also runs after a cancel; this per-animator flag lets it tell a
            // cancel from a natural finish.
            private boolean cancelled;
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // size takes the target even on cancel, so a later call starts from this target
                // and not the old value.
                size = targetSpeed;

                if (needle != null) {
                    needle.setRotation(endAngle);
                }

                if (pointer != null) {
                    pointer.setRotation(endAngle);
                }


                if (sizeText != null) {
                    sizeText.setText(size + "");
                }
                notifyProgress(endAngle);

                // Only a run that was not cancelled reports completion and hides the Lottie
                // layers.
                if (cancelled) {
                    return;
                }
                if (callback != null) {
                    callback.cleanAnimCompleted();
                }
                // Hiding the Lottie layers here means they stay visible when the animation is
                // cancelled.
                if (bottomLottie != null) {
                    bottomLottie.setVisibility(GONE);
                }

                if (topLottie != null) {
                    topLottie.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Snaps to the end angle on cancel, but the label still shows the old size,
                // because size is updated later in onAnimationEnd.
                cancelled = true;
                if (needle != null) {
                    needle.setRotation(endAngle);
                }

                if (pointer != null) {
                    pointer.setRotation(endAngle);
                }

                if (sizeText != null) {
                    sizeText.setText(size + "");
                }
                notifyProgress(endAngle);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        speedAnimator.start();

        playLottie(true);
    }


    /**
     * Loads and plays a clip pair on both Lottie views from asset paths: true selects the pair
     * used with startSpeedAnimation, false the pair used with the first scan sweep. Nothing
     * happens if either view is missing.
     */
    public void playLottie(boolean isClean) {
        if (bottomLottie != null && topLottie != null) {
            // Each view gets its image folder before its animation JSON, so the clip can find its
            // bitmaps when it loads.
            if (isClean) {
                bottomLottie.setImageAssetsFolder("lottie/optimize/bottomin/images");
                bottomLottie.setAnimation("lottie/optimize/bottomin/data.json");
                bottomLottie.setVisibility(VISIBLE);
                bottomLottie.playAnimation();

                topLottie.setImageAssetsFolder("lottie/optimize/topquick/images");
                topLottie.setAnimation("lottie/optimize/topquick/data.json");
                topLottie.setVisibility(VISIBLE);
                topLottie.playAnimation();
            } else {
                bottomLottie.setImageAssetsFolder("lottie/optimize/bottomout/images");
                bottomLottie.setAnimation("lottie/optimize/bottomout/data.json");
                bottomLottie.setVisibility(VISIBLE);
                bottomLottie.playAnimation();

                topLottie.setImageAssetsFolder("lottie/optimize/topslow/images");
                topLottie.setAnimation("lottie/optimize/topslow/data.json");
                topLottie.setVisibility(VISIBLE);
                topLottie.playAnimation();
            }

        }
    }

    /**
     * Can be replaced at any time; release() clears it, and the view does not keep it after that.
     */
    public void setCallBack(CallBack callBack) {
        this.callback = callBack;
    }

    /**
     * Sets the value that the final sweep stops at and that startSpeedAnimation starts from. It
     * must be called before the scan chain reaches startFinalSweep to take effect there. It does
     * not move the needle by itself.
     */
    public void setSize(int size) {
        this.size = size;
    }
}
