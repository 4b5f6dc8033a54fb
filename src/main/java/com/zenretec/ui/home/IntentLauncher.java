/*
 * Static helpers that send an Intent to a screen by setting its target class and task flags, then
 * starting it from a given or application context. launchWithAd decides between the home tab and
 * the navigation screen: it reads a stored interval and checks whether the app is in the
 * foreground. isNotFastClick debounces taps with one static timestamp that every caller shares.
 * The constants are extra keys and source codes for callers to place on these intents.
 */
package com.zenretec.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.util.AppUtils;

/**
 * Intent打开页面的工具类
 */

public class IntentLauncher {
    private static long lastClickTime;

    public static final int FROM_13 = 13;
    public static final int FROM_12 = 12;
    public static final int FROM_11 = 11;
    public static final int FROM_10 = 10;
    public static final int FROM_9  = 9;
    public static final int FROM_8  = 8;
    public static final int FROM_7  = 7;
    public static final int FROM_0  = 0;
    public static final int FROM_1  = 1;
    public static final int FROM_2  = 2;
    public static final int FROM_4  = 4;
    public static final int FROM_3  = 3;
    public static final int FROM_5  = 5;
    public static final int FROM_6  = 6;
    public static final int FROM_14  = 14;
    public static final int FROM_17  = 17;
    public static final int FROM_15  = 15;
    public static final int FROM_18  = 18;
    public static final int FROM_20  = 20;
    public static final int FROM_19  = 19;

    public static final String SCENE_CLEAN  = "clean";//垃圾清理
    public static final String SCENE_PIC_CLEAN  = "picClean";//图片清理
    public static final String SCENE_RECYCLE_BIN  = "recycleBin";//回收站

    public static final String KEY_DEEPLINK_CONTENT = "deeplink_content";
    public static final String KEY_SERIALIZABLE = "key_serializable";
    public static final String KEY_HOMEPAGE_FROM = "key_homepage_from";
    public static final String EXTRA_NOTIFICATION = "notification";
    public static final String KEY_OBJECT_ACTION = "key_object_action";
    public static final String KEY_NEED_CHANGE_TAB = "key_need_change_tab";

    /**
     * Returns true when more than 500 ms have passed since lastClickTime. lastClickTime is updated
     * on every call. It starts at 0, so the first call returns true. The state is
     * static and shared by every caller.
     */
    public static boolean isNotFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        // Each rejected call still moves the timestamp. With calls at t, t+300 and t+700, both
        // later calls return false, because 700 minus 300 is only 400.
        if (currentTimeMillis - lastClickTime > 500L) {
            lastClickTime = currentTimeMillis;
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }

    /**
     * Any component already on the intent is replaced. The context is used as given, so a
     * non-Activity context needs FLAG_ACTIVITY_NEW_TASK on the intent.
     */
    public static void startActivity(Context context, Class<?> clazz, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        intent.setClass(context, clazz);
        context.startActivity(intent);
    }

    /**
     * 根据配置进入导航页或直接进入首页
     */
    public static void launchWithAd(Context context, Intent intent, int navigationKey) {
        if (context == null || intent == null) {
            return;
        }

        // The value comes from the "sp_ad" preferences of ActivityTracker's context, not from the
        // passed context, and defaults to 3000 when absent.
        long displayInterval = ActivityTracker.getContext().getSharedPreferences("sp_ad", Context.MODE_PRIVATE).getLong("key_display_other", 3000L);
        // A stored value of 0 or 1 always goes straight to the home tab. With the default 3000 and
        // the app in the background, the navigation screen opens with navigation_key attached.
        if (AppUtils.isAppForeground() || displayInterval <= 1l) {
            startHomeTabFromApp(context, intent);
        } else {
            intent.putExtra("navigation_key", navigationKey);
            startNavigation(context, intent);
        }
    }

    /**
     * 启动首页（Application进入）
     */
    public static void startHomeTabFromApp(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // setFlags replaces any flags the caller set. NEW_TASK is needed because the start goes
        // through the application context, and CLEAR_TOP removes activities above an existing home
        // tab.
        intent.setClass(context, HomeTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * 启动首页（Activity进入）
     */
    public static void startHomeTab(Activity context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        intent.setClass(context, HomeTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starts from the Activity itself rather than the application context, with the same
        // flags.
        context.startActivity(intent);
    }

    /**
     * 启动导航页
     */
    public static void startNavigation(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        intent.setClass(context, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * 启动导航页，外部场景
     */
    public static void startNavigationExternal(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Marks the launch as external; the rest matches startNavigation, apart from a null check
        // on the application context.
        intent.putExtra("external_scenes_key", true);
        intent.setClass(context, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            applicationContext.startActivity(intent);
        }
    }
}
