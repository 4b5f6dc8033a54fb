/*
 * Static helpers for opening the home tab or the navigation activity, with shared intent keys,
 * source codes and a 500 ms click debounce. startHomeWithFrom picks navigation when the app is in
 * the background and an ad display time from "sp_ad" is above 1; otherwise it opens the home tab.
 * Each start method does nothing on a null context or intent, and retargets the caller's own
 * intent with setClass. All but startTargetActivity also replace its flags with NEW_TASK plus
 * CLEAR_TOP.
 */
package com.zenretec.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.util.AppUtils;

/**
 * 首页启动相关的帮助类
 */
public class HomeLaunchHelper {
    public static final int FROM_TYPE_0 = 0;

    public static final int FROM_TYPE_1 = 1;

    public static final int FROM_TYPE_2 = 2;

    public static final int FROM_TYPE_3 = 3;

    public static final int FROM_TYPE_4 = 4;

    public static final int FROM_TYPE_5 = 5;

    public static final int FROM_TYPE_6 = 6;

    public static final int FROM_TYPE_7 = 7;

    public static final int FROM_TYPE_8 = 8;

    public static final int FROM_TYPE_9 = 9;

    public static final int FROM_TYPE_10 = 10;

    public static final String FROM_NOTIFICATION = "notification";

    public static final String KEY_SERIALIZABLE = "key_serializable";

    public static final String KEY_HOMEPAGE_FROM = "key_homepage_from";

    /**
     * Static, so one debounce window is shared by every caller in the process.
     */
    private static long lastClickTime;

    public static final int FROM_TYPE_11 = 11;

    public static final int FROM_TYPE_12 = 12;

    public static final String FROM_RECYCLE_BIN = "recycleBin";

    public static final String FROM_PIC_CLEAN = "picClean";

    public static final int FROM_TYPE_13 = 13;

    public static final int FROM_TYPE_14 = 14;

    public static final int FROM_TYPE_17 = 17;

    public static final int FROM_TYPE_15 = 15;


    public static final int FROM_TYPE_18 = 18;

    public static final String FROM_CLEAN = "clean";

    public static final int FROM_TYPE_20 = 20;

    public static final int FROM_TYPE_19 = 19;

    public static final String KEY_DEEPLINK_CONTENT = "deeplink_content";

    public static final String KEY_OBJECT_ACTION = "key_object_action";

    public static final String KEY_NEED_CHANGE_TAB = "key_need_change_tab";

    /**
     * Every call stores its own time, even a rejected one, so steady taps keep being rejected.
     * Example: a call at 0 ms passes on first use, calls at 400 and 800 are rejected, and one at
     * 1400 passes, being 600 ms after the last.
     */
    public static boolean isNotFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime > 500) {
            lastClickTime = currentTimeMillis;
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }

    /**
     * Unlike the other start methods, this adds no flags. Starting from a non-Activity context
     * therefore needs the caller to have set NEW_TASK already.
     */
    public static void startTargetActivity(Context context, Class<?> toActivityClass, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        intent.setClass(context, toActivityClass);
        context.startActivity(intent);
    }

    /**
     * 可能会启动首页，可能会启动导航页
     */
    public static void startHomeWithFrom(Context context, Intent intent, int from) {
        if (context == null || intent == null) {
            return;
        }

        // The value defaults to 3000 when the key is absent, so background launches go to
        // navigation unless a value of 1 or less has been stored. The from code is put into the
        // intent only on the navigation path.
        long displayTime = ActivityTracker.getContext().getSharedPreferences("sp_ad", Context.MODE_PRIVATE).getLong("key_display_other", 3000L);
        if (!AppUtils.isAppForeground() && displayTime > 1) {
            intent.putExtra("navigation_key", from);
            startNavigation(context, intent);
        } else {
            startHomeTab(context, intent);
        }
    }

    public static void startHomeTab(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // setFlags replaces any flags the caller put on the intent. NEW_TASK is needed because the
        // start goes through the application context.
        intent.setClass(context, HomeTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.getApplicationContext().startActivity(intent);
    }

    public static void startHomeTabFromActivity(Activity context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        intent.setClass(context, HomeTabActivity.class);
        // Starts from the Activity itself but still replaces the flags with NEW_TASK plus
        // CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startNavigation(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        intent.setClass(context, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.getApplicationContext().startActivity(intent);
    }

    public static void startNavigationExternal(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Marks the intent as an external scene for the navigation activity. Unlike
        // startNavigation, the application context is null-checked before the start.
        intent.putExtra("external_scenes_key", true);
        intent.setClass(context, NavigationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            applicationContext.startActivity(intent);
        }
    }

}
