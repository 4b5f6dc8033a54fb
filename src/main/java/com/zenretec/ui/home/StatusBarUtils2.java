/*
 * Status bar helpers for activities and views. They measure the bar height once and cache it, pad
 * a view by that height, overlay a colored bar on the window's decor view, toggle dark status bar
 * icons through vendor fields reached by reflection, and make the bar translucent or transparent
 * according to API level. getStatusBarHeight feeds both the padding and the bar view.
 * setStatusBarColorCompat picks by Build.BRAND between the reflective icon setters and adding a
 * bar view.
 */
package com.zenretec.ui.home;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.os.ActivityTracker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏 工具类
 */
public class StatusBarUtils2 {

    /**
     * The cached value of the status bar height
     */
    private static int statusBarHeight;

    /**
     * Apply a padding to a view by status bar height
     *
     * @param view the view to be apply padding property
     */
    public static void applyStatusBarPadding(View view) {
        if (view == null) {
            return;
        }

        // Existing top padding is replaced, not added to.
        int paddingTop = getStatusBarHeight();
        view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
        // Only a fixed pixel height is grown, because WRAP_CONTENT and MATCH_PARENT are negative
        // sentinels that adding would corrupt. Example: a fixed 48 px with a 72 px bar gets
        // padding 72 and height 120, so the content keeps 48 px.
        if (view.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT
                && view.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
            view.getLayoutParams().height += paddingTop;
        }
    }

    /**
     * 向activity中添加状态栏
     */
    public static View addStatusBarView(Activity activity, @ColorInt int color) {
        if (activity == null) {
            return null;
        }

        // The bar is added as the last child of the decor view, on top of the window content
        // rather than inside the activity layout.
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
        View statusBarView = createStatusBarView(activity, color);
        contentView.addView(statusBarView);

        return statusBarView;
    }

    /**
     * 生成一个和状态栏大小相同的矩形条
     */
    public static View createStatusBarView(Activity activity, @ColorInt int color) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        // Full width, with the same height as the status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * 设置状态栏深色浅色切换
     *
     * @param activity
     * @param dark     true:深色  false:浅色
     */
    public static void setStatusBarLightMode(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        // Only the two brands compared here, ignoring case, are handled. On any other brand the
        // call does nothing.
        String manufacturer = Build.BRAND;
        if ("meizu".equalsIgnoreCase(manufacturer)) {
            setMeizuStatusBarDarkIcon(activity.getWindow(), dark);
        } else if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            setMiuiStatusBarDarkMode(activity.getWindow(), dark);
        }
    }

    /**
     * 按厂商设置状态栏颜色
     */
    public static void setStatusBarColorCompat(Activity activity) {
        if (activity == null) {
            return;
        }
        // The first two brands always get dark icons. The next pair get a colored bar only on API
        // 19 to 22 inclusive (for example, SDK 23 returns early). The last brand gets it from API
        // 19 upward. Other brands are left untouched.
        String manufacturer = Build.BRAND;
        if ("meizu".equalsIgnoreCase(manufacturer)) {
            setMeizuStatusBarDarkIcon(activity.getWindow(), true);
        } else if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            setMiuiStatusBarDarkMode(activity.getWindow(), true);
        } else if ("oppo".equalsIgnoreCase(manufacturer) || "vivo".equalsIgnoreCase(manufacturer)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                return;
            }
            addStatusBarView(activity, ContextCompat.getColor(activity, R.color.lollipop_status_bar_background));
        } else if ("coolpad".equalsIgnoreCase(manufacturer)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return;
            }
            addStatusBarView(activity, ContextCompat.getColor(activity, R.color.lollipop_status_bar_background));
        }
    }

    public static int getStatusBarHeight() {
        // Zero means not computed yet. If the resolved size were itself zero, the lookup would
        // simply repeat on each call.
        if (statusBarHeight == 0) {
            Resources app = ActivityTracker.getContext().getResources();
            int resourceId = app.getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the system dimen is absent. The fallback is then 24 dp
            // on API 23 and above, and 25 dp below, converted by ScreenUtils.
            if (resourceId > 0) {
                statusBarHeight = app.getDimensionPixelSize(resourceId);
            } else {
                // 状态栏高度在24或25dp
                statusBarHeight = ScreenUtils.dp2px(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25);
            }
        }
        return statusBarHeight;
    }

    /**
     * 设置魅族的状态栏图标和文字颜色
     *
     * @param window            需要设置的窗口
     * @param isNeedDarkFontPre 是否需要设置statusBar前景模式 true:启用 false:不启用
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean isNeedDarkFontPre) {
        boolean result = false;
        if (window != null) {
            String model = Build.MODEL;
            // This model returns false before the window is touched.
            if ("m040".equalsIgnoreCase(model)) {
                return result;
            }
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Reads a static bit from one vendor field and toggles it in a per-window vendor
                // field. Example: flags 0b0100 with bit 0b0010 become 0b0110 when enabling and
                // stay 0b0100 when clearing. setAttributes is needed to apply the changed copy. A
                // missing field throws, is caught, and yields false.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isNeedDarkFontPre) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 设置MIUI的状态栏图标和文字颜色
     *
     * @param window            需要设置的窗口
     * @param isNeedDarkFontPre 是否需要设置statusBar文字前景模式 true:启用 false:不启用
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean isNeedDarkFontPre) {
        boolean result = false;
        if (window != null) {
            @SuppressWarnings("rawtypes") Class clazz = window.getClass();
            try {
                // Reads the flag constant from a vendor LayoutParams class and calls the window's
                // setExtraFlags(value, mask). Passing (flag, flag) sets the bit, and (0, flag)
                // clears it. The result is true only if both lookup and invoke succeed.
                Class windowManagerClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = windowManagerClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(windowManagerClass);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isNeedDarkFontPre) {
                    // 状态栏黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 设置半透明状态栏
     *
     * @param activity   activity
     * @param isDarkFont 是否是深色字体
     */
    public static void setTransparentStatusBar(Activity activity, boolean isDarkFont) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // On API 19 the translucent flag is added only if absent, to avoid a redundant
        // setAttributes. isDarkFont is ignored there. API 20 matches neither branch and changes
        // nothing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if ((attributes.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // These flags let content lay out under the bar. On API 23 and above, the
            // light-status-bar flag is added only when isDarkFont is false.
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (!isDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flag);
            // Without this flag, setStatusBarColor has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
