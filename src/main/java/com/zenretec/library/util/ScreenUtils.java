/*
 * Converts between px, dp and sp using the display density, and reports screen size, orientation
 * and navigation bar height. The overloads without a Context use AppInfo2.getContext, so
 * AppInfo2.setContext must have run first. getScreenHeight and getScreenWidth try the default
 * display's size and fall back to the resource metrics when that yields 0.
 */
package com.zenretec.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕相关类
 */
public class ScreenUtils {
    /**
     * 手机px转化dp
     *
     * @param context 上下文
     * @param pxValue 值
     * @return 格式化
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer, e.g. 100
        // px at density 3 gives 33.33 + 0.5 = 33.83, so 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return dp2px(AppInfo2.getContext(), dpValue);
    }

    /**
     * 手机dp转化px
     *
     * @param context  上下文
     * @param dipValue 值
     * @return 格式化
     */

    public static int dp2px(Context context, float dipValue) {
        // With density 2.75, 10 dp gives 27.5 + 0.5 = 28; without a context the value is returned
        // unscaled and truncated, e.g. 10.7 gives 10.
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dipValue * scale + 0.5f);
        }
        return (int) (dipValue);
    }

    public static int getScreenDimension(Activity mActivity, String dimension) {
        // A null or empty dimension means "height"; "width" and any other string return the width.
        if (TextUtils.isEmpty(dimension)) {
            dimension = "height";
        }

        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;

        if ("height".equals(dimension)) {
            return height;
        }

        if ("width".equals(dimension)) {
            return width;
        }

        return width;
    }

    /**
     * 获取屏幕高度
     *
     * @return 格式化
     */
    public static int getScreenHeight() {
        return getScreenHeight(AppInfo2.getContext());
    }

    /**
     * 获取屏幕宽度
     *
     * @return 格式化
     */
    public static int getScreenWidth() {
        return getScreenWidth(AppInfo2.getContext());
    }

    /**
     * 获取屏幕高度
     *
     * @return 格式化
     */
    public static int getScreenHeight(Context context) {
        int screenHeight = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    Point point = new Point();
                    // Display.getSize gives the area available to the app, in pixels, for the
                    // current rotation.
                    display.getSize(point);
                    screenHeight = point.y;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A height of 0, left by a null manager or display or by a caught exception, falls back to
        // the resource display metrics.
        if (screenHeight == 0) {
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        }

        return screenHeight;
    }

    /**
     * 获取屏幕宽度
     *
     * @return 格式化
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    Point point = new Point();
                    display.getSize(point);
                    screenWidth = point.x;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same fallback as getScreenHeight when the display path leaves the width at 0.
        if (screenWidth == 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        return screenWidth;
    }

    /**
     * 是否横屏
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return false;
        }
        Configuration configuration = resources.getConfiguration();
        // A null context, resources or configuration gives false, as does portrait or an undefined
        // orientation.
        return configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 手机px转化sp
     *
     * @param context 上下文
     * @param pxValue 值
     * @return 格式化
     */
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font scale, so sp conversions change with the font
        // size setting, unlike dp.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 手机sp转化px
     *
     * @param context 上下文
     * @param dpValue 值
     * @return 格式化
     */
    public static int sp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getNavigationBarHeight(Context context) {
        // Looks up the framework dimension by name at run time; a missing resource gives id 0, so
        // the height is 0.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
