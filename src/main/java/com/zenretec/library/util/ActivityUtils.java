/*
 * Tests whether a Context or Activity can still be used, treating null, finishing or destroyed
 * pages as unusable so callers can skip UI work on them.
 */
package com.zenretec.library.util;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public class ActivityUtils {

    /**
     * 判断context是否可用，针对一些已经执行到destroy后的Activity
     */
    public static boolean isContextUsable(Context context) {
        if (context == null) return false;
        // Only Activities get a lifecycle check; any other non-null Context, such as the
        // Application, counts as usable.
        if (context instanceof Activity) {
            return !isActivityUnusable((Activity) context);
        } else {
            return true;
        }
    }

    /**
     * 判断当前Activity是否不可用
     *
     * @param activity 对应的页面
     * @return true 不可用
     */
    public static boolean isActivityUnusable(Activity activity) {
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }

    /**
     * FragmentActivity 判断当前Activity是否不可用
     *
     * @param activity 对应的页面
     * @return true 不可用
     */
    public static boolean isFragmentActivityUnusable(FragmentActivity activity) {
        // Uses the support FragmentManager's destroyed flag instead of Activity.isDestroyed,
        // alongside the finishing flag.
        return activity == null || activity.getSupportFragmentManager() == null ||
                activity.getSupportFragmentManager().isDestroyed() || activity.isFinishing();
    }
}
