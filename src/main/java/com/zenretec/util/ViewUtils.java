/*
 * View helpers: a null check over several views, the on-screen size of an ImageView's drawable
 * after its image matrix scaling, and the share of a view's height that is visible. isViewVisible
 * builds on getVisiblePercent, which writes into one shared static Rect that each call overwrites.
 */
package com.zenretec.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zenretec.library.util.EmptyUtils;

public class ViewUtils {
    public static final long ANIMATION_DURATION = 300;

    public static Rect visibleRect;

    /**
     * 判断某些view是否有空的
     *
     * @param views 被判断视图
     * @return TRUE有空
     */
    public static boolean hasNullView(final View... views) {
        // An empty views array counts as containing a null view.
        if (EmptyUtils.isArrayEmpty(views)) {
            return true;
        }
        for (final View view : views) {
            if (view == null) {
                return true;
            }
        }
        return false;
    }

    public static int[] getImageSize(ImageView imageView) {
        // Returns {0, 0} for a null view or a view without a drawable.
        int size[] = new int[2];
        if (imageView == null) {
            return size;
        }
        float values[] = new float[9];
        Matrix m = imageView.getImageMatrix();
        m.getValues(values);
        float sx = values[Matrix.MSCALE_X];
        float sy = values[Matrix.MSCALE_Y];

        Drawable d = imageView.getDrawable();
        if (d == null) {
            return size;
        }
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();

        // Applies only the matrix scale factors, ignoring skew and rotation; for example, a 100x50
        // drawable scaled by 1.5 gives {150, 75}.
        size[0] = Math.round((w * sx));
        size[1] = Math.round((h * sy));

        return size;
    }

    /*
     * view可视率
     */
    public static int getVisiblePercent(View v) {
        if (v == null) {
            return 0;
        }
        int visiblePercent = 0;
        if (visibleRect == null) {
            visibleRect = new Rect();
        }
        // A false result means no part of the view is on screen, so the percentage stays 0.
        boolean isVisible = v.getLocalVisibleRect(visibleRect);
        if (isVisible) {
            int height = v.getHeight();
            // Counted as 100% unless a cut-off edge is measured below
            visiblePercent = 100;
            // Uses integer division: with height 200, top 50 and bottom 200 give 75, while top 0
            // and bottom 120 give 60.
            if (visibleRect.top != 0 || visibleRect.bottom != height) {
                if (visibleRect.top > 0) {
                    visiblePercent = (visibleRect.bottom - visibleRect.top) * 100 / height;
                } else if (visibleRect.bottom > 0 && visibleRect.bottom < height) {
                    visiblePercent = visibleRect.bottom * 100 / height;
                }
            }
        }
        return visiblePercent;
    }


    public static boolean isViewVisible(View v) {
        return v != null && getVisiblePercent(v) > 0;
    }

}
