/*
 * Scroll helpers for a view tree: nested scroll checks at a touch point, dp conversion, flinging,
 * measuring and list offsetting, plus an Interpolator with two curves. canScrollUpNested and
 * canScrollDownNested walk from a view to the child under the point held in cache. They use
 * hitTestChild to shift that point into child coordinates and stop at children tagged "fixed". The
 * density field is read once from the system display metrics and shared by the unit conversions.
 */
package com.app.core;

import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ScrollingView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class ScrollHelper implements Interpolator {

    /**
     * The spline input is stretched by this factor before the curve is evaluated.
     */
    private static final float splineScale = 8;
    private static final float normalizeScale;
    private static final float normalizeOffset;

    static {
        // normalizeScale makes the curve reach 1 at input 1; spline(1) is about 0.99942, so the
        // scale is about 1.00058. normalizeOffset is 0 in exact arithmetic and absorbs float
        // rounding.
        normalizeScale = 1 / splineInterpolate(1);
        normalizeOffset = 1 - normalizeScale * splineInterpolate(1);
    }

    /**
     * Read once at class load from system resources, so it reflects the default display.
     */
    private static float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * MODE_QUAD selects the quadratic ease-out; any other value selects the spline curve.
     */
    private final int mode;

    public ScrollHelper(int mode) {
        this.mode = mode;
    }

    public static int MODE_QUAD = 1;
    public static int MODE_SPLINE = 0;

    /**
     * Divides by the cached density; for example, at density 2, 30 px gives 15 dp.
     */
    public static float pxToDp(final int px) {
        return px / density;
    }

    
    /**
     * Returns false at once when the visible view can still scroll in the positive direction. A
     * non-scrollable ViewGroup with a point descends into its topmost child under that point. If
     * no child is hit, it returns false only when checkSmoothScrolling is off and the view cannot
     * scroll negatively.
     */
    public static boolean canScrollDownNested(@NonNull View view, PointF cache, boolean checkSmoothScrolling) {


        if (view.canScrollVertically(1) && view.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (view instanceof ViewGroup && cache != null && !isScrollableView(view)) {
            ViewGroup parentView = ((ViewGroup) view);
            PointF point = new PointF();
            // Children are tried from last to first, so the child drawn on top wins when views
            // overlap.
            for (int i = parentView.getChildCount(); i > 0; i--) {
                View childView = parentView.getChildAt(i - 1);
                if (hitTestChild(parentView, childView, cache.x, cache.y, point)) {
                    Object fix = childView.getTag(com.scwang.smart.refresh.layout.kernel.R.id.srl_tag);
                    if ("fixed".equals(fix) || "fixed-top".equals(fix)) {
                        return false;
                    }
                    // The point is shifted into the child's coordinates for the recursive call,
                    // then shifted back so the caller's cache is unchanged.
                    cache.offset(point.x, point.y);
                    boolean canScroll = canScrollDownNested(childView, cache, checkSmoothScrolling);
                    cache.offset(-point.x, -point.y);
                    return canScroll;
                }
            }
        }
        //noinspection SimplifiableIfStatement
        if (!checkSmoothScrolling && !view.canScrollVertically(-1)) {
            return false;
        }
        return true;
    }

    
    /**
     * Mirrors canScrollDownNested in the negative direction, stopping on "fixed" or "fixed-bottom"
     * tags. It descends into any ViewGroup, scrollable or not, and returns true when no child is
     * hit.
     */
    public static boolean canScrollUpNested(@NonNull View view, PointF cache) {

        if (view.canScrollVertically(-1) && view.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (view instanceof ViewGroup && cache != null) {
            ViewGroup parentView = ((ViewGroup) view);
            PointF point = new PointF();
            for (int i = parentView.getChildCount(); i > 0; i--) {
                View childView = parentView.getChildAt(i - 1);
                if (hitTestChild(parentView, childView, cache.x, cache.y, point)) {
                    Object fix = childView.getTag(com.scwang.smart.refresh.layout.kernel.R.id.srl_tag);
                    if ("fixed".equals(fix) || "fixed-bottom".equals(fix)) {
                        return false;
                    }
                    cache.offset(point.x, point.y);
                    boolean canScroll = canScrollUpNested(childView, cache);
                    cache.offset(-point.x, -point.y);
                    return canScroll;
                }
            }
        }
        return true;
    }

    /**
     * Adds 0.5 before truncating to round positive values to nearest; for example, 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(final float dp) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * Flings vertically for the listed view types; AbsListView is flung only on API 21 or higher,
     * and any other view is ignored.
     */
    public static void flingView(View view, int velocity) {
        if (view instanceof ScrollView) {
            ((ScrollView) view).fling(velocity);
        } else if (view instanceof AbsListView) {
            
            if (Build.VERSION.SDK_INT >= 21) {
                ((AbsListView) view).fling(velocity);
            }
        } else if (view instanceof WebView) {
            ((WebView) view).flingScroll(0, velocity);
        } else if (view instanceof NestedScrollView) {
            ((NestedScrollView) view).fling(velocity);
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).fling(0, velocity);
        }
    }

    public static boolean isScrollableView(View view) {
        return view instanceof AbsListView
                || view instanceof ScrollView
                || view instanceof ScrollingView
                || view instanceof WebView
                || view instanceof NestedScrollingChild;
    }

    /**
     * Widens isScrollableView to also accept ViewPager and any NestedScrollingParent.
     */
    public static boolean isScrollableOrPager(View view) {
        return isScrollableView(view)
                || view instanceof ViewPager
                || view instanceof NestedScrollingParent;
    }


    
    /**
     * Converts a parent point to child coordinates by adding the parent's scroll and subtracting
     * the child's left and top. For example, x 100 with scrollX 0 and left 80 gives 20, a hit for
     * width 50. On a hit, cache stores that shift, and views not VISIBLE never hit.
     */
    public static boolean hitTestChild(@NonNull View viewGroup, @NonNull View childView, float x, float y, PointF cache) {
        if (childView.getVisibility() != View.VISIBLE) {
            return false;
        }
        float[] point = new float[2];
        point[0] = x;
        point[1] = y;
        point[0] += viewGroup.getScrollX() - childView.getLeft();
        point[1] += viewGroup.getScrollY() - childView.getTop();
        final boolean isHit = point[0] >= 0
                && point[1] >= 0
                && point[0] < (childView.getWidth())
                && point[1] < ((childView.getHeight()));
        if (isHit && cache != null) {
            cache.set(point[0] - x, point[1] - y);
        }
        return isHit;
    }

    /**
     * Missing layout params default to match-parent width and wrap-content height. A positive
     * height is measured exactly; for example, 120 gives 120. Any other height is measured
     * unspecified, so the content decides.
     */
    public static int measureHeight(View view) {

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0
                , lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Uses the platform method on API 19 or higher. Older ListViews reselect the first visible row
     * with its top moved up by offsetY; for example, top -10 and offset 30 gives -40. Other lists
     * fall back to smoothScrollBy with duration 0.
     */
    public static void scrollListBy(@NonNull AbsListView abslistview, int offsetY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            abslistview.scrollListBy(offsetY);
            return;
        }
        if (abslistview instanceof ListView) {
            int firstPos = abslistview.getFirstVisiblePosition();
            if (firstPos == AdapterView.INVALID_POSITION) {
                return;
            }
            View firstView = abslistview.getChildAt(0);
            if (firstView == null) {
                return;
            }
            int newTop = firstView.getTop() - offsetY;
            ((ListView) abslistview).setSelectionFromTop(firstPos, newTop);
            return;
        }
        abslistview.smoothScrollBy(offsetY, 0);
    }


    /**
     * Below a scaled value of 1 the curve is value - 1 + e^-value, which equals e^-1 (0.36787945)
     * at 1. The second piece starts from that same constant, so the two pieces meet and then
     * approach 1 as e^(1-value) shrinks.
     */
    private static float splineInterpolate(final float x) {
        final float value = splineScale * x;
        if (value < 1) {
            return value - (1 - (float) Math.exp(-value));
        } else {
            float start = 0.36787945f;
            return start + (1 - ((float) Math.exp(1 - value))) * (1 - start);
        }
    }

    /**
     * The quadratic mode returns 1 - (1 - t)^2; for example, t 0.5 gives 0.75. The spline branch
     * adds the offset only to positive values, so input 0 maps to exactly 0.
     */
    @Override
    public float getInterpolation(final float input) {
        if (this.mode == MODE_QUAD) {
            float a = 1 - input;
            return 1 - a * a;
        } else {
            final float interpolate = normalizeScale * splineInterpolate(input);
            return interpolate > 0 ? interpolate + normalizeOffset : interpolate;
        }
    }

}
