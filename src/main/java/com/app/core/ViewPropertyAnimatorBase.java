package com.app.core;

import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;

import java.util.WeakHashMap;

/**
 * Animates properties of a view. Instances are obtained through {@link #get(View)},
 * which picks an implementation by the platform version.
 */
public abstract class ViewPropertyAnimatorBase {

    /**
     * One animator per view; views are held weakly.
     */
    private static final WeakHashMap<View, ViewPropertyAnimatorBase> cache = new WeakHashMap<View, ViewPropertyAnimatorBase>(0);

    /**
     * Returns one animator per view. The first call creates it and caches it, and later calls get
     * the same object back. The cache has no locking, so calls must come from a single thread,
     * such as the UI thread.
     */
    public static ViewPropertyAnimatorBase get(View v) {
        ViewPropertyAnimatorBase viewPropertyAnimator = cache.get(v);
        if (viewPropertyAnimator == null) {
            // Build.VERSION.SDK holds the API level as a string, so Integer.valueOf turns "14"
            // into 14. A non-numeric value would throw NumberFormatException. Level 14 and above
            // use the wrapper.
            if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 14) {
                viewPropertyAnimator = new ViewPropertyAnimatorWrapper(v);
            }
            else if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                viewPropertyAnimator = new HoneycombViewAnimator(v);
            } else {
                // Levels below 11.
                viewPropertyAnimator = new LegacyViewAnimator(v);
            }
            // The view is a weak key, so this entry can be dropped once the view is no longer
            // strongly reachable elsewhere.
            cache.put(v, viewPropertyAnimator);
        }
        return viewPropertyAnimator;
    }

    /**
     * Sets the duration of the following property animations.
     *
     * @param value The length of ensuing property animations, in milliseconds.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase setDuration(long value);

    /**
     * Returns the current duration of property animations.
     *
     * @return The duration of animations, in milliseconds.
     */
    public abstract long getDuration();

    /**
     * Sets the interpolator of the following property animations.
     *
     * @param value The interpolator to be used for ensuing property animations.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase setInterpolator(Interpolator value);

    /**
     * Sets the start delay of the following property animations.
     *
     * @param value The delay of ensuing property animations, in milliseconds.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase setStartDelay(long value);

    /**
     * Returns the current start delay of property animations.
     *
     * @return The startDelay of animations, in milliseconds.
     */
    public abstract long getStartDelay();

    /**
     * Sets the listener of the animations.
     *
     * @param listener The listener to be called.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase setListener(Animator.AnimatorListener listener);


    /**
     * Starts the currently pending property animations.
     *
     * @see #cancel()
     */
    public abstract void start();


    /**
     * Cancels all property animations that are currently running or pending.
     */
    public abstract void cancel();


    /**
     * Animates the View's <code>x</code> property to the specified value.
     *
     * @param value The value to be animated to.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase x(float value);

    /**
     * Animates the View's <code>x</code> property by the specified amount.
     *
     * @param value The amount to be added to the current value of the <code>x</code> property.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase xBy(float value);

    /**
     * Animates the View's <code>y</code> property to the specified value.
     *
     * @param value The value to be animated to.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase y(float value);

    /**
     * Animates the View's <code>y</code> property by the specified amount.
     *
     * @param value The amount to be added to the current value of the <code>y</code> property.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase yBy(float value);

    /**
     * Animates the View's <code>rotation</code> property to the specified value.
     *
     * @param value The value to be animated to.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase rotation(float value);

    /**
     * Animates the View's <code>rotation</code> property by the specified amount.
     *
     * @param value The amount to be added to the current value of the <code>rotation</code> property.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase rotationBy(float value);

    /**
     * Animates the View's <code>rotationX</code> property to the specified value.
     *
     * @param value The value to be animated to.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase rotationX(float value);

    /**
     * Animates the View's <code>rotationX</code> property by the specified amount.
     *
     * @param value The amount to be added to the current value of the <code>rotationX</code> property.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase rotationXBy(float value);

    /**
     * Animates the View's <code>rotationY</code> property to the specified value.
     *
     * @param value The value to be animated to.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase rotationY(float value);

    /**
     * Animates the View's <code>rotationY</code> property by the specified amount.
     *
     * @param value The amount to be added to the current value of the <code>rotationY</code> property.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase rotationYBy(float value);

    /**
     * Animates the View's <code>translationX</code> property to the specified value.
     *
     * @param value The value to be animated to.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase translationX(float value);

    /**
     * Animates the View's <code>translationX</code> property by the specified amount.
     *
     * @param value The amount to be added to the current value of the <code>translationX</code> property.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase translationXBy(float value);

    /**
     * Animates the View's <code>translationY</code> property to the specified value.
     *
     * @param value The value to be animated to.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase translationY(float value);

    /**
     * Animates the View's <code>translationY</code> property by the specified amount.
     *
     * @param value The amount to be added to the current value of the <code>translationY</code> property.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase translationYBy(float value);

    /**
     * Animates the View's <code>scaleX</code> property to the specified value.
     *
     * @param value The value to be animated to.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase scaleX(float value);

    /**
     * Animates the View's <code>scaleX</code> property by the specified amount.
     *
     * @param value The amount to be added to the current value of the <code>scaleX</code> property.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase scaleXBy(float value);

    /**
     * Animates the View's <code>scaleY</code> property to the specified value.
     *
     * @param value The value to be animated to.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase scaleY(float value);

    /**
     * Animates the View's <code>scaleY</code> property by the specified amount.
     *
     * @param value The amount to be added to the current value of the <code>scaleY</code> property.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase scaleYBy(float value);

    /**
     * Animates the View's <code>alpha</code> property to the specified value.
     *
     * @param value The value to be animated to.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase alpha(float value);

    /**
     * Animates the View's <code>alpha</code> property by the specified amount.
     *
     * @param value The amount to be added to the current value of the <code>alpha</code> property.
     * @return This object, allowing calls to methods in this class to be chained.
     */
    public abstract ViewPropertyAnimatorBase alphaBy(float value);
}
