/*
 * Static helpers for Android views: scrolling lists, RecyclerViews and ScrollViews back to the
 * top, resolving colour resources, suppressing repeated clicks, and building rounded rectangle
 * drawables that are combined into pressed, disabled and default state lists. Each of the three
 * create*Drawable methods builds one GradientDrawable. The two button factories and the nested
 * StateDrawableBuilder call them and wrap the results in a StateListDrawable. Each scroll helper
 * starts a smooth scroll, then posts a 100 ms check on a new Handler that jumps straight to the
 * top if the smooth scroll has not got there. Colour lookups and dp conversion use the context
 * from AppInfo2, so it must be available before they run.
 */
package com.zenretec.library.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretec.library.R;

public class ViewHelper {

    private static long lastClickTime;

    private static final String TAG = "o0OOO0o";

    /**
     * To top of the recyclerView
     */
    public static void scrollRecyclerToTop(final RecyclerView view) {
        if (view == null) {
            return;
        }
        view.smoothScrollToPosition(0);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread. The runnable keeps a reference to the view until it
        // fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                // Only LinearLayoutManager and its subclasses are checked. Other layout managers
                // get the smooth scroll but no fallback jump.
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // A position above 0 means the smooth scroll is still short of the top after
                    // 100 ms, for example on a long list, so the jump finishes it at once. The -1
                    // returned when nothing is visible is also skipped.
                    if (firstVisibleItemPosition > 0) {
                        view.scrollToPosition(0);
                    }
                }
            }
        }, 100);
    }


    public
    @ColorInt
    static int getColor(@ColorRes int resId) {
        // Resolves through ContextCompat against the AppInfo2 context, so the colour follows that
        // context's theme and configuration. An unknown id throws.
        return ContextCompat.getColor(AppInfo2.getContext(), resId);
    }

    /**
     * Builds a rectangle filled with one colour. When radiiDips is given, it needs at least 8
     * values: an x and a y radius for each corner, starting top-left and going clockwise.
     * GradientDrawable reads these values as pixels. Null leaves the corners square.
     */
    public static Drawable createSolidDrawable(@Nullable float[] radiiDips, @ColorInt int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        if (radiiDips != null) {
            drawable.setCornerRadii(radiiDips);
        }

        drawable.setColor(fillColor);

        return drawable;
    }


    /**
     * Same rectangle as createSolidDrawable, but filled with a linear gradient that runs from
     * startColor at the bottom-left corner to endColor at the top-right.
     */
    public static Drawable createGradientDrawable(@Nullable float[] radiiDips, @ColorInt int startColor, @ColorInt int endColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        if (radiiDips != null) {
            drawable.setCornerRadii(radiiDips);
        }
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        drawable.setColors(new int[]{startColor, endColor});

        return drawable;
    }

    /**
     * Rectangle with a border strokeWidth pixels wide in strokeColor, drawn around a fillColor
     * interior. The radii rules match createSolidDrawable.
     */
    public static Drawable createStrokeDrawable(@Nullable float[] radiiDips,
                                                int strokeWidth,
                                                @ColorInt int strokeColor,
                                                @ColorInt int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        if (radiiDips != null) {
            drawable.setCornerRadii(radiiDips);
        }

        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);

        return drawable;
    }

    public static Drawable createBorderButtonDrawable() {

        // A 20 dp radius is converted to pixels and truncated to an int. All eight radii entries
        // use it, so every corner is the same round arc.
        float radius = ScreenUtils.dp2px(AppInfo2.getContext(), 20);
        int radiusInPx = (int) radius;
        int stokeWidth = ScreenUtils.dp2px(AppInfo2.getContext(), 1);


        Drawable defaultDrawable;
        Drawable pressDrawable;

        // Default state: a main_blue border about 1 dp wide around a transparent fill, so whatever
        // is behind the view shows through.
        defaultDrawable = createStrokeDrawable(new float[]{radiusInPx, radiusInPx, radiusInPx,
                radiusInPx, radiusInPx, radiusInPx,
                radiusInPx, radiusInPx},
                stokeWidth,
                getColor(R.color.main_blue),
                getColor(android.R.color.transparent)
        );

        // Pressed keeps the same border and only swaps the transparent fill for the pressed
        // colour.
        pressDrawable = createStrokeDrawable(new float[]{radiusInPx, radiusInPx, radiusInPx,
                radiusInPx, radiusInPx, radiusInPx,
                radiusInPx, radiusInPx},
                stokeWidth,
                getColor(R.color.main_blue),
                getColor(R.color.color_btn_with_border_pressed)
        );
        Drawable disableDrawable;
        // Disabled changes the border to grey_stroke and keeps the transparent fill.
        disableDrawable = createStrokeDrawable(new float[]{radiusInPx, radiusInPx, radiusInPx,
                radiusInPx, radiusInPx, radiusInPx,
                radiusInPx, radiusInPx},
                stokeWidth,
                getColor(R.color.grey_stroke),
                getColor(android.R.color.transparent)
        );


        StateListDrawable drawable = new StateListDrawable();
        // The order is determined by the android
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        // StateListDrawable uses the first entry whose state set matches. The empty set matches
        // any state, so it has to stay last. A view that is both pressed and disabled shows the
        // pressed drawable, because that entry comes first.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        drawable.addState(new int[]{}, defaultDrawable);

        return drawable;
    }

    public static Drawable createSimpleButtonDrawable() {

        // Unlike createBorderButtonDrawable, the float radius is used without truncation, and no
        // border is drawn on any state.
        float radius = ScreenUtils.dp2px(AppInfo2.getContext(), 20);
        Drawable defaultDrawable;
        Drawable pressDrawable;

        // Filled shapes: main_blue normally, btn_diagnostic_pressed while touched, grey_stroke
        // when disabled.
        defaultDrawable = createSolidDrawable(
                new float[]{radius, radius, radius,
                        radius, radius, radius,
                        radius, radius},
                getColor(R.color.main_blue)
        );

        pressDrawable = createSolidDrawable(
                new float[]{radius, radius, radius,
                        radius, radius, radius,
                        radius, radius},
                getColor(R.color.btn_diagnostic_pressed));

        Drawable disableDrawable;
        disableDrawable = createSolidDrawable(
                new float[]{radius, radius, radius,
                        radius, radius, radius,
                        radius, radius},
                getColor(R.color.grey_stroke));


        StateListDrawable drawable = new StateListDrawable();
        // The order is determined by the android
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);
        drawable.addState(new int[]{}, defaultDrawable);

        return drawable;
    }


    /**
     * A view whose R.id.last_click_time tag holds no Long yet gets the current time stored and
     * returns false. A click 1 to 499 ms after the stored time is fast and leaves the tag
     * unchanged. Any other elapsed value, including zero or negative after a
     * clock change, stores the current time. Example: stored 1000, now 1300 gives 300, so true; at
     * 1600 it gives 600, so false and the tag becomes 1600.
     */
    public static boolean isFastClick(@NonNull View v) {
        // Fast Click
        if (v == null) {
            return false;
        }
        Object object = v.getTag(R.id.last_click_time);
        // A tag of some other type is also treated as no record and is overwritten with a Long.
        if (!(object instanceof Long)) {
            v.setTag(R.id.last_click_time, System.currentTimeMillis());
            return false;
        }
        long lastClickTime = (long) object;
        long currentTimestamp = System.currentTimeMillis();

        long elapsed = currentTimestamp - lastClickTime;

        if (0 < elapsed && elapsed < 500) {
            return true;
        } else {
            v.setTag(R.id.last_click_time, currentTimestamp);
            return false;
        }
    }

    /**
     * To the top of the listView
     */
    public static void scrollListToTop(final AbsListView view) {
        if (view == null) {
            return;
        }
        view.smoothScrollToPosition(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // setSelection(0) jumps without animation. It runs only if the first visible row
                // is still not row 0 when the 100 ms delay ends.
                if (view.getFirstVisiblePosition() > 0) {
                    view.setSelection(0);
                }
            }
        }, 100);
    }

    /**
     * To top of scrollView
     */
    public static void scrollViewToTop(final ScrollView view) {
        if (view == null) {
            return;
        }
        // Scrolls to y 0, the top of the content.
        view.smoothScrollTo(0, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A scrollY above 0 means the smooth scroll has not reached the top yet, so
                // scrollTo jumps there instantly.
                if (view.getScrollY() > 0) {
                    view.scrollTo(0, 0);
                }
            }
        }, 100);
    }


    public static void setBackgroundCompat(@NonNull View view, Drawable drawable) {
        // setBackground exists from API 16 on. Older releases fall back to setBackgroundDrawable
        // with the same drawable.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Collects a corner radius and colour settings, then build() turns them into a state list.
     * Only one colour scheme is used per build, checked in the order solid, stroke, gradient.
     * Setting solid colours therefore hides any stroke or gradient colours. Setters ignore invalid
     * input and keep the earlier value.
     */
    public static class StateDrawableBuilder {

        /**
         * A radius of 0 doubles as "not set", so build() cannot produce square corners.
         */
        private static final float NO_RADIUS = 0f;
        /**
         * -1 marks a stroke width that was never set. An explicitly set width of -1 is treated the
         * same way.
         */
        private static final int NO_WIDTH = -1;

        private float cornerRadius = NO_RADIUS;
        private int[] solidColors;
        private int strokeWidth = NO_WIDTH;
        private int[] gradientColors;
        private int[] strokeColors;

        public StateListDrawable build() {
            // Without a radius, nothing is built and the caller gets null, even when colours were
            // set.
            if (cornerRadius == NO_RADIUS) {
                return null;
            }

            // cornerRadius is in pixels, as setCornerRadius takes it, and the same value fills all
            // eight entries.
            float[] radiusDips = new float[]{
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius
            };

            Drawable normalDrawable = null;
            Drawable pressedDrawable = null;
            Drawable disabledDrawable = null;

            // Solid colours are read as normal, pressed, disabled. Example: two colours give a
            // normal and a pressed drawable and no disabled entry. Colours beyond the third are
            // ignored.
            if (solidColors != null) {
                normalDrawable = ViewHelper.createSolidDrawable(radiusDips, solidColors[0]);
                int size = solidColors.length;
                if (size > 1) {
                    pressedDrawable = ViewHelper.createSolidDrawable(radiusDips, solidColors[1]);
                }
                if (size > 2) {
                    disabledDrawable = ViewHelper.createSolidDrawable(radiusDips, solidColors[2]);
                }
            } else if (strokeColors != null && strokeWidth != NO_WIDTH) {
                // Stroke colours come in stroke/fill pairs per state: [0,1] normal, [2,3] pressed,
                // [4,5] disabled. The setter only accepts a non-empty even-length array, so index
                // 1 always exists. Four colours give normal and pressed drawables only.
                normalDrawable = ViewHelper.createStrokeDrawable(radiusDips, strokeWidth, strokeColors[0], strokeColors[1]);
                int size = strokeColors.length;
                if (size > 3) {
                    pressedDrawable = ViewHelper.createStrokeDrawable(radiusDips, strokeWidth, strokeColors[2], strokeColors[3]);
                }
                if (size > 5) {
                    disabledDrawable = ViewHelper.createStrokeDrawable(radiusDips, strokeWidth, strokeColors[4], strokeColors[5]);
                }
            } else if (gradientColors != null && gradientColors.length >= 4) {
                // Gradient colours: [0,1] normal, [2,3] pressed, and an optional fifth colour for
                // a solid, not gradient, disabled state.
                normalDrawable = ViewHelper.createGradientDrawable(radiusDips, gradientColors[0], gradientColors[1]);
                pressedDrawable = ViewHelper.createGradientDrawable(radiusDips, gradientColors[2], gradientColors[3]);
                if (gradientColors.length >= 5) {
                    disabledDrawable = ViewHelper.createSolidDrawable(radiusDips, gradientColors[4]);
                }
            }

            // Every branch sets normalDrawable, so this is true only when no scheme applied, for
            // example when stroke colours are set but no width.
            if (normalDrawable == null && pressedDrawable == null && disabledDrawable == null) {
                return null;
            }

            StateListDrawable output = new StateListDrawable();

            // States are added pressed, disabled, normal, the same first-match order the button
            // factories use. Missing states are left out.
            if (pressedDrawable != null) {
                output.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }
            if (disabledDrawable != null) {
                output.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
            }
            if (normalDrawable != null) {
                output.addState(new int[]{}, normalDrawable);
            }

            return output;
        }

        /**
         * Null or empty input is ignored, keeping any previous array.
         */
        public StateDrawableBuilder setSolidColors(@ColorInt int... solidColors) {
            if (solidColors != null && solidColors.length > 0) {
                this.solidColors = solidColors;
            }
            return this;
        }

        /**
         * Fewer than four colours are ignored, because build() reads indexes 0 to 3 for the normal
         * and pressed gradients.
         */
        public StateDrawableBuilder setGradientColors(@ColorInt int... gradientColors) {
            if (gradientColors != null && gradientColors.length >= 4) {
                this.gradientColors = gradientColors;
            }
            return this;
        }

        /**
         * Takes pixels, unlike setStrokeWidthDip. Passing 0 makes build() return null.
         */
        public StateDrawableBuilder setCornerRadius(float cornerRadiusInPx) {
            this.cornerRadius = cornerRadiusInPx;
            return this;
        }

        public StateDrawableBuilder setStrokeWidthDip(int stokeWidthInDip) {
            // Converts through ScreenUtils with the AppInfo2 context. This setter and
            // setStrokeWidth write the same field, so the later call wins.
            this.strokeWidth = ScreenUtils.dp2px(AppInfo2.getContext(), stokeWidthInDip);
            return this;
        }

        public StateDrawableBuilder setStrokeColors(@ColorInt int... strokeColors) {
            // An odd count such as 3 is rejected, since colours are consumed in stroke/fill pairs.
            if (strokeColors != null && strokeColors.length > 0 && strokeColors.length % 2 == 0) {
                this.strokeColors = strokeColors;
            }
            return this;
        }

        public StateDrawableBuilder setStrokeWidth(int stokeWidthInPx) {
            this.strokeWidth = stokeWidthInPx;
            return this;
        }
    }
}
