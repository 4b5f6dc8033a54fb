package com.zenretec.util;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Checks whether an activity can still be used, and finds the activity on top.
 */
public class ActivityUtils {

    /**
     * The most recently started activity that has not stopped, or null.
     */
    public static Activity getTopActivity() {
        List<Activity> activities = AppUtils.getActivities();
        if (activities == null || activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    /**
     * True when the activity is null, finishing or destroyed.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isDestroyed(Activity activity) {
        return isActivityDestroyed(activity);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityDestroyed(activity);
    }

    public static boolean isActivityUnavailable(Activity activity) {
        return isActivityDestroyed(activity);
    }

    public static boolean isActivityAlive(Activity activity) {
        return !isActivityDestroyed(activity);
    }

    /**
     * Also true when a FragmentActivity's fragment manager is already destroyed.
     */
    public static boolean isFragmentActivityDestroyed(Activity activity) {
        if (isActivityDestroyed(activity)) {
            return true;
        }
        return activity instanceof FragmentActivity
                && ((FragmentActivity) activity).getSupportFragmentManager().isDestroyed();
    }

    public static boolean isFragmentActivityUnusable(Activity activity) {
        return isFragmentActivityDestroyed(activity);
    }

    /**
     * A context that is no activity is always usable.
     */
    public static boolean isContextUsable(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !isActivityDestroyed((Activity) context);
    }
}
