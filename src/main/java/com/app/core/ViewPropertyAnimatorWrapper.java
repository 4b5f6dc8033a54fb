/*
 * Adapts the platform ViewPropertyAnimator of a view to the ViewPropertyAnimatorCompat API. The
 * animator from view.animate() is held only weakly. Each call fetches it, forwards to the matching
 * platform method and returns this for chaining. Once the animator is collected, setters do
 * nothing, getters return NO_VALUE, and start and cancel are no-ops. Listener callbacks are
 * bridged from platform animator events to the nineoldandroids listener type.
 */
package com.app.core;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;

import java.lang.ref.WeakReference;

class ViewPropertyAnimatorWrapper extends ViewPropertyAnimatorCompat {

    /**
     * Returned by getStartDelay and getDuration when the animator has been collected, so callers
     * should test for -1.
     */
    private static final long NO_VALUE = -1L;

    private final WeakReference<ViewPropertyAnimator> animatorRef;

    ViewPropertyAnimatorWrapper(View view) {
        // view.animate() is called once here, so every later call works on the animator obtained
        // at construction.
        animatorRef = new WeakReference<>(view.animate());
    }

    @Override
    public ViewPropertyAnimatorCompat rotationX(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.rotationX(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorCompat alpha(float value) {
        // Sets the target opacity, from 0 (transparent) to 1 (opaque).
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.alpha(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorCompat alphaBy(float value) {
        // Adds to the target rather than setting it: alphaBy(0.5) from 0.4 animates toward 0.9.
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.alphaBy(value);
        }
        return this;
    }

    /**
     * Stops running and pending animations on the animator; with the animator gone, nothing
     * happens.
     */
    @Override
    public void cancel() {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public long getStartDelay() {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            return animator.getStartDelay();
        } else {
            return NO_VALUE;
        }
    }

    @Override
    public long getDuration() {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            return animator.getDuration();
        } else {
            return NO_VALUE;
        }
    }

    /**
     * Rotation values are in degrees around the view's pivot.
     */
    @Override
    public ViewPropertyAnimatorCompat rotation(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.rotation(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorCompat rotationBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.rotationBy(value);
        }
        return this;
    }

    /**
     * X rotation tilts the view around its horizontal axis. The By form adds to the target, so
     * rotationXBy(30) from 10 aims at 40.
     */
    @Override
    public ViewPropertyAnimatorCompat rotationXBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.rotationXBy(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorCompat rotationY(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.rotationY(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorCompat rotationYBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.rotationYBy(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorCompat scaleXBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.scaleXBy(value);
        }
        return this;
    }

    /**
     * Scale 1 leaves the view at its laid-out size; scaleX(2) doubles its width on screen.
     */
    @Override
    public ViewPropertyAnimatorCompat scaleX(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.scaleX(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorCompat scaleY(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.scaleY(value);
        }
        return this;
    }

    /**
     * Adds to the target scale: scaleYBy(0.5) from 1 aims at 1.5.
     */
    @Override
    public ViewPropertyAnimatorCompat scaleYBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.scaleYBy(value);
        }
        return this;

    }

    /**
     * Forwards the platform Interpolator unchanged, so unlike the listener it needs no conversion.
     */
    @Override
    public ViewPropertyAnimatorCompat setInterpolator(Interpolator interpolator) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.setInterpolator(interpolator);
        }
        return this;
    }

    /**
     * Duration is in milliseconds; the platform animator rejects negative values with an
     * exception.
     */
    @Override
    public ViewPropertyAnimatorCompat setDuration(long duration) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.setDuration(duration);
        }
        return this;
    }

    /**
     * Wraps the nineoldandroids listener in a platform listener that forwards each of the four
     * events; null clears any listener.
     */
    @Override
    public ViewPropertyAnimatorCompat setListener(final Animator.AnimatorListener listener) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            if (listener == null) {
                animator.setListener(null);
            } else {
                animator.setListener(new android.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(android.animation.Animator animation) {
                        // Each callback passes null as the animator, so listener code must not use
                        // that argument.
                        listener.onAnimationCancel(null);
                    }

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        listener.onAnimationEnd(null);
                    }

                    @Override
                    public void onAnimationRepeat(android.animation.Animator animation) {
                        listener.onAnimationRepeat(null);
                    }

                    @Override
                    public void onAnimationStart(android.animation.Animator animation) {
                        listener.onAnimationStart(null);
                    }
                });
            }

        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorCompat translationY(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.translationY(value);
        }
        return this;
    }

    /**
     * Starts pending animations at once rather than on the next frame; with the animator gone, it
     * does nothing.
     */
    @Override
    public void start() {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.start();
        }

    }

    /**
     * Start delay is in milliseconds and applies to animations started afterwards.
     */
    @Override
    public ViewPropertyAnimatorCompat setStartDelay(long startDelay) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.setStartDelay(startDelay);
        }
        return this;
    }

    /**
     * Translation is an offset from the laid-out position: translationX(20) moves a view laid out
     * at left 100 to 120.
     */
    @Override
    public ViewPropertyAnimatorCompat translationX(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.translationX(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorCompat translationXBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.translationXBy(value);
        }
        return this;
    }

    /**
     * x sets the absolute position, which is left plus translation: x(150) on a view laid out at
     * 100 animates translationX to 50.
     */
    @Override
    public ViewPropertyAnimatorCompat x(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.x(value);
        }
        return this;
    }

    /**
     * Adds to the target Y offset: translationYBy(-10) from 30 aims at 20.
     */
    @Override
    public ViewPropertyAnimatorCompat translationYBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.translationYBy(value);
        }
        return this;
    }

    /**
     * Moves by a delta from the current target x: xBy(25) from x 150 aims at 175.
     */
    @Override
    public ViewPropertyAnimatorCompat xBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.xBy(value);
        }
        return this;
    }

    @Override
    public ViewPropertyAnimatorCompat yBy(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.yBy(value);
        }
        return this;
    }

    /**
     * Works like x but vertically: y(80) on a view laid out at top 60 animates translationY to 20.
     */
    @Override
    public ViewPropertyAnimatorCompat y(float value) {
        ViewPropertyAnimator animator = animatorRef.get();
        if (animator != null) {
            animator.y(value);
        }
        return this;
    }
}
