/*
 * Imitates a colored status bar on translucent windows by adding plain views to the decor view.
 * The constructor reads from theme attributes and window flags whether each bar is translucent and
 * measures the screen through ScreenConfig. It then adds a top status bar overlay and, for a
 * translucent navigation bar that is present, a shadow strip. Both views start GONE.
 * setStatusBarVisible and setStatusBarColor act only when the status bar was translucent at
 * construction.
 */
package com.welvalor.sdk.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class StatusBarHelper {

    private final ScreenConfig screenConfig;

    private boolean statusBarTranslucent;        //状态栏是否是透明样式
    private boolean navigationBarTranslucent;    //虚拟导航栏是否是半透明样式

    /**
     * Value of the qemu.hw.mainkeys system property, read by reflection once per class load. It is
     * null below API 19 or when the lookup throws. Only "1" and "0" change what
     * isNavigationBarShown returns.
     */
    private static String mainKeysProperty = null;
    static {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> sp = Class.forName("android.os.SystemProperties");
                Method m = sp.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                mainKeysProperty = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                mainKeysProperty = null;
            }
        }
    }

    private View statusBarView;
    private View sideShadowView;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public StatusBarHelper(Activity activity) {
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();

        if (Build.VERSION.SDK_INT >= 19) {
            TypedArray systemBarArr = activity.obtainStyledAttributes(
                    new int[]{android.R.attr.windowTranslucentStatus, android.R.attr.windowTranslucentNavigation});
            try {
                // The theme attributes give the starting values, and the window flags checked next
                // can only turn translucency on, never off.
                statusBarTranslucent = systemBarArr.getBoolean(0, false);
                navigationBarTranslucent = systemBarArr.getBoolean(1, false);
            } finally {
                systemBarArr.recycle();
            }

            int flags = window.getAttributes().flags;
            if ((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS & flags) != 0) {
                statusBarTranslucent = true;
            }
            if ((WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION & flags) != 0) {
                navigationBarTranslucent = true;
            }
        }

        screenConfig = new ScreenConfig(activity, statusBarTranslucent, navigationBarTranslucent);
        // A translucent navigation bar that is absent counts as opaque, so no side shadow is added
        // and the status overlay keeps its full width.
        if (!screenConfig.hasNavigationBar()) {
            navigationBarTranslucent = false;
        }

        if (this.statusBarTranslucent) {
            this.addStatusBarView(activity, decorView);
        }
        if (this.navigationBarTranslucent) {
            this.addSideShadow(activity, decorView);
        }
    }

    private void addSideShadow(Context context, ViewGroup decorView) {
        if (context == null || decorView == null) {
            return;
        }

        this.sideShadowView = new View(context);
        FrameLayout.LayoutParams lp;
        // When isTablet is true, the shadow spans the bottom edge at the bar's height; otherwise
        // it is a full-height strip on the right at the bar's width. isTablet is true for every
        // portrait orientation, so phones in portrait also take the bottom branch.
        if (screenConfig.isTablet()) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenConfig.getNavigationBarHeight());
            lp.gravity = Gravity.BOTTOM;
        } else {
            lp = new FrameLayout.LayoutParams(screenConfig.getNavigationBarWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.RIGHT;
        }
        this.sideShadowView.setLayoutParams(lp);
        this.sideShadowView.setBackgroundColor(0x99000000);
        this.sideShadowView.setVisibility(View.GONE);

        decorView.addView(this.sideShadowView);
    }

    private void addStatusBarView(Context context, ViewGroup decorView) {
        if (context == null || decorView == null) {
            return;
        }

        statusBarView = new View(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenConfig.getStatusBarHeight());
        lp.gravity = Gravity.TOP;

        // 显示虚拟导航栏 && 非平板:状态栏右边距为导航栏宽度
        if (this.navigationBarTranslucent && !screenConfig.isTablet()) {
            lp.rightMargin = screenConfig.getNavigationBarWidth();
        }

        statusBarView.setLayoutParams(lp);
        statusBarView.setBackgroundColor(0x99000000);
        statusBarView.setVisibility(View.GONE);

        decorView.addView(statusBarView);
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(int color) {
        // statusBarView is created only when statusBarTranslucent was true at construction; in
        // every other case this call does nothing.
        if (statusBarTranslucent) {
            statusBarView.setBackgroundColor(color);
        }
    }

    /**
     * 设置状态栏是否可见
     */
    public void setStatusBarVisible(final boolean visible) {
        if (statusBarTranslucent) {
            statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Screen metrics captured once in the constructor and never refreshed later, for example after
     * a rotation.
     */
    public static class ScreenConfig {

        private final boolean isPortrait;
        private final float screenDp;
        private final int statusBarHeight;
        private final int navigationBarHeight;
        private final int navigationBarWidth;
        private final boolean navigationBarPresent;

        @SuppressLint("NewApi")
        private float computeScreenDp(Activity activity) {
            DisplayMetrics metrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= 16) {
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }

            // Shortest side in dp. Example: 1080x2340 px at density 3.0 gives min(360, 780) = 360,
            // below the 600 threshold in isTablet.
            return Math.min(metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density);
        }

        // ActionBar的高度
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private int resolveActionBarHeight(Context context) {
            int result = 0;
            if (Build.VERSION.SDK_INT >= 14) {
                TypedValue tv = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
                result = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }

            return result;
        }

        // 读取系统 dimen 资源的像素值
        private int getDimenPixelSize(Resources res, String dimenName) {
            // getIdentifier returns 0 when the framework has no such dimen, and the size is then
            // reported as 0.
            int resId = res.getIdentifier(dimenName, "dimen", "android");
            if (resId > 0) {
                return res.getDimensionPixelSize(resId);
            }

            return 0;
        }

        // Navigation Bar 高度
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private int resolveNavigationBarHeight(Context context) {
            Resources res = context.getResources();
            int result = 0;
            if (Build.VERSION.SDK_INT >= 14) {
                // 存在且显示
                if (isNavigationBarShown(context)) {
                    // Chooses the portrait or landscape dimen from the orientation captured at
                    // construction. The result is 0 when no bar is shown.
                    result = getDimenPixelSize(res, isPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape");
                }
            }

            return result;
        }

        // Navigation Bar 宽度
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private int resolveNavigationBarWidth(Context context) {
            Resources res = context.getResources();
            int result = 0;
            if (Build.VERSION.SDK_INT >= 14) {
                if (isNavigationBarShown(context)) {
                    result = getDimenPixelSize(res, "navigation_bar_width");
                }
            }

            return result;
        }

        // Navigation Bar是否存在且不隐藏
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private boolean isNavigationBarShown(Context context) {
            Resources res = context.getResources();

            // When the framework bool exists, the property overrides it: "1" means no bar, "0"
            // forces one, and any other value, null included, uses the resource. Without that
            // resource, a device with no permanent menu key is assumed to have a navigation bar.
            int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId != 0) {
                boolean hasNavigationBar = res.getBoolean(resourceId);
                // check override flag by manufacturer
                // 根据厂商的设置确认是否显示
                if ("1".equals(mainKeysProperty)) {
                    return false;
                } else if ("0".equals(mainKeysProperty)) {
                    return true;
                }

                return hasNavigationBar;
            } else {
                return !ViewConfiguration.get(context).hasPermanentMenuKey();
            }
        }

        /**
         * @return 返回虚拟导航栏是否存在
         */
        public boolean hasNavigationBar() {
            return this.navigationBarPresent;
        }

        /**
         * @return 返回虚拟导航栏高度
         */
        public int getNavigationBarHeight() {
            return this.navigationBarHeight;
        }

        /**
         * @return 返回虚拟导航栏宽度
         */
        public int getNavigationBarWidth() {
            return this.navigationBarWidth;
        }

        /**
         * @return 返回状态栏高度
         */
        public int getStatusBarHeight() {
            return this.statusBarHeight;
        }

        /**
         * @return 返回状态栏样式，是否是平板样式
         */
        public boolean isTablet() {
            // True in any portrait orientation, and also when the shortest side is at least 600dp.
            // Example: a 360dp phone in landscape gives false.
            return screenDp >= 600 || isPortrait;
        }

        private ScreenConfig(Activity activity, boolean statusBarTranslucent, boolean navigationBarTranslucent) {
            Resources res = activity.getResources();
            // isPortrait has to be assigned first, because resolveNavigationBarHeight reads it to
            // choose the dimen name.
            this.isPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            // 屏幕大小
            screenDp = this.computeScreenDp(activity);

            this.statusBarHeight = this.getDimenPixelSize(res, "status_bar_height");
            int actionBarHeight = this.resolveActionBarHeight(activity);
            this.navigationBarHeight = this.resolveNavigationBarHeight(activity);
            this.navigationBarWidth = this.resolveNavigationBarWidth(activity);
            // Presence is inferred from the height, so a shown bar whose dimen resolves to 0
            // counts as absent.
            this.navigationBarPresent = this.navigationBarHeight > 0;
        }
    }
}
