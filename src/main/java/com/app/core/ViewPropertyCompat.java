/*
 * Static get and set access to a View's alpha, pivot, rotation, scale, scroll, translation and
 * position values. Every method reads ViewAnimationProxy.needsProxy on each call. When the flag is
 * true, the call goes to the object that ViewAnimationProxy.wrap returns for the view; otherwise
 * it goes to ViewPropertyAccessor, which calls the View's own method. The class keeps no state of
 * its own, so only the branch taken depends on the flag.
 */
package com.app.core;

import android.view.View;

public final class ViewPropertyCompat {
    /**
     * The private constructor keeps the class a holder of static methods only.
     */
    private ViewPropertyCompat() {
    }

    /**
     * Alpha runs from 0 (transparent) to 1 (opaque).
     */
    public static float getAlpha(View view) {
        return ViewAnimationProxy.needsProxy ?
                ViewAnimationProxy.wrap(view).getAlpha()
                : ViewPropertyAccessor.getAlpha(view);
    }

    /**
     * The pivot is the point, in the view's own pixels, that rotation and scaling turn around.
     */
    public static float getPivotX(View view) {
        return ViewAnimationProxy.needsProxy ?
                ViewAnimationProxy.wrap(view).getPivotX()
                : ViewPropertyAccessor.getPivotX(view);
    }

    /**
     * Vertical counterpart of getPivotX, measured from the view's top edge.
     */
    public static float getPivotY(View view) {
        return ViewAnimationProxy.needsProxy ?
                ViewAnimationProxy.wrap(view).getPivotY()
                : ViewPropertyAccessor.getPivotY(view);
    }

    /**
     * Rotation is in degrees about the pivot; rotationX and rotationY tilt the view around the
     * horizontal and vertical axes.
     */
    public static float getRotation(View view) {
        return ViewAnimationProxy.needsProxy ?
                ViewAnimationProxy.wrap(view).getRotation()
                : ViewPropertyAccessor.getRotation(view);
    }

    public static float getRotationX(View view) {
        return ViewAnimationProxy.needsProxy ?
                ViewAnimationProxy.wrap(view).getRotationX()
                : ViewPropertyAccessor.getRotationX(view);
    }

    public static float getRotationY(View view) {
        return ViewAnimationProxy.needsProxy ?
                ViewAnimationProxy.wrap(view).getRotationY()
                : ViewPropertyAccessor.getRotationY(view);
    }

    /**
     * A scale of 1 means unscaled, and 2 doubles the drawn size around the pivot.
     */
    public static float getScaleX(View view) {
        return ViewAnimationProxy.needsProxy ?
                ViewAnimationProxy.wrap(view).getScaleX()
                : ViewPropertyAccessor.getScaleX(view);
    }

    public static float getScaleY(View view) {
        return ViewAnimationProxy.needsProxy ?
                ViewAnimationProxy.wrap(view).getScaleY()
                : ViewPropertyAccessor.getScaleY(view);
    }

    /**
     * The View holds scroll offsets as ints; this getter widens them to float, while setScrollX
     * and setScrollY take ints.
     */
    public static float getScrollX(View view) {
        return ViewAnimationProxy.needsProxy ?
                ViewAnimationProxy.wrap(view).getScrollX()
                : ViewPropertyAccessor.getScrollX(view);
    }

    public static float getScrollY(View view) {
        return ViewAnimationProxy.needsProxy ?
                ViewAnimationProxy.wrap(view).getScrollY()
                : ViewPropertyAccessor.getScrollY(view);
    }

    /**
     * Translation is the offset from the laid-out position, and it is added to left and top to
     * give X and Y.
     */
    public static float getTranslationX(View view) {
        return ViewAnimationProxy.needsProxy ?
                ViewAnimationProxy.wrap(view).getTranslationX()
                : ViewPropertyAccessor.getTranslationX(view);
    }

    /**
     * The vertical offset from the laid-out top; 0 leaves the view where layout put it.
     */
    public static float getTranslationY(View view) {
        return ViewAnimationProxy.needsProxy ?
                ViewAnimationProxy.wrap(view).getTranslationY()
                : ViewPropertyAccessor.getTranslationY(view);
    }

    /**
     * X is left plus translationX, so left 100 with translationX 20 reads 120 on the direct path.
     */
    public static float getX(View view) {
        return ViewAnimationProxy.needsProxy ?
                ViewAnimationProxy.wrap(view).getX()
                : ViewPropertyAccessor.getX(view);
    }

    /**
     * Y is top plus translationY, so top 30 with translationY 50 reads 80.
     */
    public static float getY(View view) {
        return ViewAnimationProxy.needsProxy ?
                ViewAnimationProxy.wrap(view).getY()
                : ViewPropertyAccessor.getY(view);
    }

    /**
     * The setters mirror the getters: the same flag picks between the wrapped object and a direct
     * View call.
     */
    public static void setAlpha(View view, float value) {
        if (ViewAnimationProxy.needsProxy) {
            ViewAnimationProxy.wrap(view).setAlpha(value);
        } else {
            ViewPropertyAccessor.setAlpha(view, value);
        }
    }

    /**
     * Setting a pivot fixes it at that point instead of the view's centre.
     */
    public static void setPivotX(View view, float value) {
        if (ViewAnimationProxy.needsProxy) {
            ViewAnimationProxy.wrap(view).setPivotX(value);
        } else {
            ViewPropertyAccessor.setPivotX(view, value);
        }
    }

    public static void setPivotY(View view, float value) {
        if (ViewAnimationProxy.needsProxy) {
            ViewAnimationProxy.wrap(view).setPivotY(value);
        } else {
            ViewPropertyAccessor.setPivotY(view, value);
        }
    }

    /**
     * Values are in degrees, so 90 turns the view a quarter turn clockwise around the pivot.
     */
    public static void setRotation(View view, float value) {
        if (ViewAnimationProxy.needsProxy) {
            ViewAnimationProxy.wrap(view).setRotation(value);
        } else {
            ViewPropertyAccessor.setRotation(view, value);
        }
    }

    public static void setRotationX(View view, float value) {
        if (ViewAnimationProxy.needsProxy) {
            ViewAnimationProxy.wrap(view).setRotationX(value);
        } else {
            ViewPropertyAccessor.setRotationX(view, value);
        }
    }

    public static void setRotationY(View view, float value) {
        if (ViewAnimationProxy.needsProxy) {
            ViewAnimationProxy.wrap(view).setRotationY(value);
        } else {
            ViewPropertyAccessor.setRotationY(view, value);
        }
    }

    /**
     * Scale changes only how the view is drawn, not its layout size, so neighbouring views do not
     * move.
     */
    public static void setScaleX(View view, float value) {
        if (ViewAnimationProxy.needsProxy) {
            ViewAnimationProxy.wrap(view).setScaleX(value);
        } else {
            ViewPropertyAccessor.setScaleX(view, value);
        }
    }

    public static void setScaleY(View view, float value) {
        if (ViewAnimationProxy.needsProxy) {
            ViewAnimationProxy.wrap(view).setScaleY(value);
        } else {
            ViewPropertyAccessor.setScaleY(view, value);
        }
    }

    /**
     * Scroll moves the content inside the view, not the view itself; a positive X shows content
     * further right, which appears to move left.
     */
    public static void setScrollX(View view, int value) {
        if (ViewAnimationProxy.needsProxy) {
            ViewAnimationProxy.wrap(view).setScrollX(value);
        } else {
            ViewPropertyAccessor.setScrollX(view, value);
        }
    }

    /**
     * A positive Y shows content further down, which appears to move up.
     */
    public static void setScrollY(View view, int value) {
        if (ViewAnimationProxy.needsProxy) {
            ViewAnimationProxy.wrap(view).setScrollY(value);
        } else {
            ViewPropertyAccessor.setScrollY(view, value);
        }
    }

    /**
     * Like scale, translation moves only the drawing, not the layout, so the parent's bounds stay
     * as they are.
     */
    public static void setTranslationX(View view, float value) {
        if (ViewAnimationProxy.needsProxy) {
            ViewAnimationProxy.wrap(view).setTranslationX(value);
        } else {
            ViewPropertyAccessor.setTranslationX(view, value);
        }
    }

    public static void setTranslationY(View view, float value) {
        if (ViewAnimationProxy.needsProxy) {
            ViewAnimationProxy.wrap(view).setTranslationY(value);
        } else {
            ViewPropertyAccessor.setTranslationY(view, value);
        }
    }

    /**
     * On the direct path the View stores X as translationX = X - left, so X 150 with left 100 sets
     * translationX 50.
     */
    public static void setX(View view, float value) {
        if (ViewAnimationProxy.needsProxy) {
            ViewAnimationProxy.wrap(view).setX(value);
        } else {
            ViewPropertyAccessor.setX(view, value);
        }
    }

    /**
     * The same rule applies vertically: Y 80 with top 30 sets translationY 50.
     */
    public static void setY(View view, float value) {
        if (ViewAnimationProxy.needsProxy) {
            ViewAnimationProxy.wrap(view).setY(value);
        } else {
            ViewPropertyAccessor.setY(view, value);
        }
    }

    /**
     * Makes direct calls to View's property methods, which Android provides from API level 11 on;
     * these are used only when needsProxy is false.
     */
    private static final class ViewPropertyAccessor {
        static float getAlpha(View view) {
            return view.getAlpha();
        }

        static float getPivotX(View view) {
            return view.getPivotX();
        }

        static float getPivotY(View view) {
            return view.getPivotY();
        }

        static float getRotation(View view) {
            return view.getRotation();
        }

        static float getRotationX(View view) {
            return view.getRotationX();
        }

        static float getRotationY(View view) {
            return view.getRotationY();
        }

        static float getScaleX(View view) {
            return view.getScaleX();
        }

        static float getScaleY(View view) {
            return view.getScaleY();
        }

        static float getScrollX(View view) {
            return view.getScrollX();
        }

        static float getScrollY(View view) {
            return view.getScrollY();
        }

        static float getTranslationX(View view) {
            return view.getTranslationX();
        }

        static float getTranslationY(View view) {
            return view.getTranslationY();
        }

        /**
         * The View computes this on each call as the sum of left and translationX.
         */
        static float getX(View view) {
            return view.getX();
        }

        static float getY(View view) {
            return view.getY();
        }

        static void setAlpha(View view, float value) {
            view.setAlpha(value);
        }

        static void setPivotX(View view, float value) {
            view.setPivotX(value);
        }

        static void setPivotY(View view, float value) {
            view.setPivotY(value);
        }

        static void setRotation(View view, float value) {
            view.setRotation(value);
        }

        static void setRotationX(View view, float value) {
            view.setRotationX(value);
        }

        static void setRotationY(View view, float value) {
            view.setRotationY(value);
        }

        static void setScaleX(View view, float value) {
            view.setScaleX(value);
        }

        static void setScaleY(View view, float value) {
            view.setScaleY(value);
        }

        /**
         * Takes an int because View scroll offsets are whole pixels.
         */
        static void setScrollX(View view, int value) {
            view.setScrollX(value);
        }

        static void setScrollY(View view, int value) {
            view.setScrollY(value);
        }

        static void setTranslationX(View view, float value) {
            view.setTranslationX(value);
        }

        static void setTranslationY(View view, float value) {
            view.setTranslationY(value);
        }

        /**
         * View.setX keeps left and changes only translationX.
         */
        static void setX(View view, float value) {
            view.setX(value);
        }

        static void setY(View view, float value) {
            view.setY(value);
        }
    }
}
