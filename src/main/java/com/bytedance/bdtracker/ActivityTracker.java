package com.bytedance.bdtracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the pages the user is on: coming back after the session interval starts a new session,
 * and leaving a page logs its page event and saves what was logged.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private final long sessionInterval;
    private long pausedAt;
    private long pageStart;
    private String lastPage;
    public volatile String currentPage;
    public volatile int currentPageHash;

    public ActivityTracker(long sessionInterval) {
        this.sessionInterval = sessionInterval;
    }

    public void onPageStart(String page, int hashCode) {
        currentPage = page;
        currentPageHash = hashCode;
        pageStart = System.currentTimeMillis();
        TaskManager tm = TaskManager.instance;
        if (pausedAt > 0 && System.currentTimeMillis() - pausedAt > sessionInterval && tm != null) {
            tm.sessionManager.terminate(pausedAt);
            tm.sessionManager.newSession();
        }
        pausedAt = 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onPageStart(activity.getClass().getName(), activity.hashCode());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedAt = System.currentTimeMillis();
        if (currentPage != null) {
            PageEvent event = new PageEvent();
            event.pageKey = currentPage;
            event.referPageKey = lastPage;
            event.duration = pausedAt - pageStart;
            TaskManager.enqueue(event);
            lastPage = currentPage;
        }
        TaskManager tm = TaskManager.instance;
        if (tm != null) {
            tm.flush("page_paused", false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
