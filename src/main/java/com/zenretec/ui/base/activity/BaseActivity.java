/*
 * Base activity with shared helpers. It adds and removes fragments, and looks up views with
 * exceptions turned into null. It reads a cached from_where extra and sets the exit animation on
 * finish. Analytics pause/resume calls run only when PermissionManager reports the policy
 * accepted. onResume sends an event at most once per stored date. isStateSaved is set in
 * onSaveInstanceState and cleared in onStart, and onBackPressed reads it. isDestroyed reports a
 * flag set in onDestroy rather than asking the framework.
 */
package com.zenretec.ui.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.navigation.NavigationActivity;
import com.zenretec.util.AppUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.DateUtil;

import java.util.List;

public class BaseActivity extends FragmentActivity {


    /**
     * Set once state is saved and cleared when the activity starts again. While set, back just
     * finishes.
     */
    protected boolean isStateSaved = false;
    /**
     * Indicates if finished does not display the exit animation
     */
    protected boolean noFinishAnimation = false;

    /**
     * Chooses the fade pair over the translate pair in finish; it is only read when
     * noFinishAnimation is false.
     */
    protected boolean useFadeAnimation;


    /**
     * Does nothing when the tag is empty or no added fragment has that tag.
     * commitAllowingStateLoss lets the removal go through even after onSaveInstanceState has run.
     */
    protected void removeFragmentWithAnim(String tag, @AnimatorRes @AnimRes int in, @AnimatorRes @AnimRes int out) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(in, out);
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    protected void addFragment(int containerId, Fragment fragment) {
        addFragmentWithTag(containerId, fragment, null);
    }

    /**
     * A null tag is allowed, as addFragment passes it. Any Throwable from building or committing
     * the transaction is swallowed, so the caller gets no sign that the fragment was not added.
     */
    protected void addFragmentWithTag(int containerId, Fragment fragment, String tag) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(containerId, fragment, tag);
            ft.commit();
        } catch (Throwable ignored) {

        }
    }

    /**
     * Returns null both when no view has the id and when the lookup throws.
     */
    public <T extends View> T findView(@IdRes int id) {
        try {
            return super.findViewById(id);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The listener is attached only when both the view and the listener are non-null. The view is
     * still returned with a null listener, through an unchecked cast to T.
     */
    public <T extends View> T findViewAndClick(@IdRes int id, View.OnClickListener l) {
        try {
            View view = super.findViewById(id);
            if (view != null && l != null) {
                view.setOnClickListener(l);
            }
            return (T) view;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * -1 means not yet read and is also the default when the extra is absent.
     */
    private int fromWhere = -1;

    /**
     * The value is read lazily; while it stays -1 (extra missing), each call reads the intent
     * again.
     */
    protected int getFromWhere() {
        if (fromWhere == -1) {
            Intent intent = getIntent();
            if (intent != null) {
                fromWhere = intent.getIntExtra("from_where", -1);
            }
        }
        return fromWhere;
    }

    /**
     * Writes the same from_where key that getFromWhere reads on the started screen.
     */
    protected void putFromWhere(Intent intent, int downPage) {
        if (intent != null) {
            intent.putExtra("from_where", downPage);
        }
    }


    protected void removeFragment(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Set the current Activity should not have the display effect at the end
     */
    public void setNoFinishAnimation(boolean noFinishAnima) {
        this.noFinishAnimation = noFinishAnima;
    }

    /**
     * finish Activity
     * If noFinishAnimation = true, will not start the exit effect
     */
    @Override
    public void finish() {
        // overridePendingTransition runs after super.finish so it sets the transition for this
        // closing.
        super.finish();
        if (!noFinishAnimation) {
            if (!useFadeAnimation) {
                overridePendingTransition(
                        R.anim.translate_activity_in_anti,
                        R.anim.translate_activity_out_anti);
            } else {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    /**
     * Set only in onDestroy after super returns; isDestroyed reports this flag instead of the
     * framework's state.
     */
    private boolean destroyed = false;

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onBackPressed() {
        // Once state has been saved, back goes straight to finish instead of the default handling.
        if (isStateSaved) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onPause() {
        // Pause is reported for every subclass, including NavigationActivity, whose resume is not
        // reported.
        if (PermissionManager.isPolicyAccepted()) {
            MobclickAgent.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // NavigationActivity is excluded from the analytics resume call only.
        if (!(this instanceof NavigationActivity)) {
            if (PermissionManager.isPolicyAccepted()) {
                MobclickAgent.onResume(this);
            }
        }
        super.onResume();
        String now = DateUtil.formatDate(
                System.currentTimeMillis(), "yyyy-MM-dd");
        // CleanConfig is checked with the date string alone, not the class name. So once a date is
        // stored, later resumes of any subclass that day skip the event. An empty formatted date
        // also skips it.
        if (!TextUtils.isEmpty(now) && !CleanConfig.isStatisticsOnResumeDate(now)) {
            String suffix = "";
            //主界面的特殊处理
            if (this instanceof HomeTabActivity) {
                Intent intent = getIntent();
                if (intent != null) {
                    suffix = "_" + Intent.ACTION_VIEW.equals(intent.getAction()) + "_" +
                            intent.getIntExtra("notification", 0) + "_" +
                            intent.getIntExtra("key_homepage_from", 0);
                }
            }
            //每天只统计一次
            StatisticSpec.sendEvent("onResume"
                    + "_" + now + "_" + getClass().getSimpleName() + suffix);
            // The date is stored after the event is sent, which enforces the once-per-date rule.
            CleanConfig.setStatisticsOnResume(now);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any Throwable from saving is swallowed, and isStateSaved is still set afterwards.
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable throwable) {

        }
        isStateSaved = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on every start, so back handling returns to the default once the screen is
        // visible again.
        isStateSaved = false;
        List<Activity> activities = ActivityTracker.getInstance().getStartedActivities();
        // The badge is removed only when the tracker lists exactly one started activity; a null
        // list skips it.
        if (activities != null && activities.size() == 1) {
            AppUtils.removeLauncherBadge();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void startActivity(Intent intent) {
        // Launch failures, such as no activity matching the intent, are swallowed and the caller
        // is not told.
        try {
            super.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Defaults to false; subclasses override it to return true.
     */
    protected boolean isPageSwipeDisabled() {
        return false;
    }

}
