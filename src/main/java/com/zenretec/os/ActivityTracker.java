/*
 * Keeps an in-memory picture of the app's activities. It does this through one set of Application
 * activity lifecycle callbacks, registered from initIfMainProcess, and one fragment lifecycle
 * listener for each FragmentActivity. Lifecycle events update shared structures: a list of live
 * activities, a list of started activities, a per-class deque that caps how many instances of one
 * class stay open, and a map of AppRecord entries. Each entry holds an activity's creation and
 * destruction times and the last callback stage of its fragments. A started list reaching size one
 * or dropping to zero triggers extra work. The getInstance singleton exposes this state, and
 * static helpers use the Application given to setApplication as a Context and SharedPreferences
 * source.
 */
package com.zenretec.os;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.app.core.AutoCleanHelper;
import com.app.core.AppLog;
import com.app.core.PackageBroadcastHelper;
import com.app.core.ThreadUtils;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.ProcessUtils;
import com.zenretec.os.init.TaskService;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.ui.home.AutoCleanBannerActivity;
import com.zenretec.ui.home.AdConfigLoader;
import com.zenretec.ui.navigation.NavigationAdController;
import com.zenretec.ui.shortcut.icon.BoostShortcutManager;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateActivity;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.DateUtil;
import com.zenretec.util.PreferenceUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityTracker {
    public static final int INVALID_INDEX = -1;
    private static final String TAG = "MRuntime";

    /**
     * Lazily created by getInstance. The static application is set separately through
     * setApplication and must be set before initIfMainProcess runs, because
     * registerLifecycleCallbacks calls application.registerActivityLifecycleCallbacks directly and
     * would throw NullPointerException on null.
     */
    private static ActivityTracker instance;
    private static Application application;
    public static boolean sTrackingEnabled;
    /**
     * Bound to the main looper in the constructor, so the delayed per-class stack work posted from
     * onActivityCreated runs on the main thread. The lifecycle callbacks that also change
     * activityStacksByClass run on that same thread.
     */
    private Handler mainHandler;
    /**
     * Set in onActivityResumed and cleared in onActivityPaused, so it is null whenever no activity
     * sits between resume and pause, including the gap while one activity pauses before the next
     * one resumes.
     */
    private Activity resumedActivity;
    /**
     * Counts activities created but not yet destroyed. The step from 0 to 1 in onActivityCreated
     * starts TaskService, so the service is started again each time the count falls to zero and
     * rises.
     */
    private int activityCount;

    public static boolean sMonitorEnabled;

    //应用记录
    private LinkedHashMap<Integer, AppRecord> activityRecords;

    /**
     * Adds one ActivityLifecycleCallbacks to the static application. Each call adds another
     * listener, so calling it twice would count every event twice.
     */
    private void registerLifecycleCallbacks() {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                AppLog.debugTag(TAG, "onActivityCreated:" + activity.getClass().getName());
                // The record is built right away, so fragment events that arrive before the
                // ThreadUtils.execute task runs still go into record.subItems.
                final AppRecord record = new AppRecord();
                //注册Fragment生命周期监听，若宿主实现了FragmentActivity接口
                if (activity instanceof FragmentActivity){
                    // The same record object is handed to the fragment listener and later stored
                    // in activityRecords, so fragment stages and activity times end up in one
                    // entry.
                    registerFragmentCallbacks((FragmentActivity) activity,record);
                }
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Access to activityRecords locks on the map itself, the same lock
                        // onActivityDestroyed takes before marking a record.
                        synchronized (activityRecords) {
                        // When the map holds exactly 50 records, the oldest record already marked
                        // selected (its activity destroyed), in LinkedHashMap insertion order, is
                        // dropped. If none is marked, nothing is dropped and the put below still
                        // adds one.
                        if(activityRecords.size() == 50){
                            for (Map.Entry<Integer, AppRecord> entry : activityRecords.entrySet()) {
                                if(entry.getValue().selected){
                                    activityRecords.remove(entry.getKey());
                                    // Leaving the loop right after the removal means the entry
                                    // iterator is never advanced over the changed map, which would
                                    // otherwise throw ConcurrentModificationException.
                                    break;
                                }
                            }
                        }
                        record.name = activity.getClass().getName();
                        // description holds the creation time; onActivityDestroyed later writes
                        // the destruction time into path of the same record.
                        record.description = DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                        // Keyed by activity.hashCode(), the same key onActivityDestroyed uses to
                        // find the record. A second activity with an equal hash code would replace
                        // the first one's record.
                        activityRecords.put(activity.hashCode(),record);
                        }
                    }
                });
                // After 1500 ms the activity joins the deque for its class, which is capped at 8
                // instances. When an activity is queued while 8 of its class are already there,
                // the oldest one is removed and finished first; the ninth live instance of one
                // class finishes the first.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArrayDeque<Activity> activities = activityStacksByClass.get(activity.getClass());
                        if (activities == null) {
                            activities = new ArrayDeque<>();
                            activityStacksByClass.put(activity.getClass(), activities);
                        }
                        if (activities.size() == 8) {
                            Activity first = activities.removeFirst();
                            if (first instanceof BaseActivity) {
                                ((BaseActivity) first).setNoFinishAnimation(true);
                            }
                            first.finish();
                        }
                        // Only BaseActivity instances that are neither finishing nor destroyed
                        // when the delay ends are queued. For other activities a deque may be
                        // created, but they never enter it and are never capped.
                        if (activity instanceof BaseActivity) {
                            BaseActivity baseActivity = (BaseActivity) activity;
                            if (baseActivity.isFinishing()==false && baseActivity.isDestroyed()==false){
                                activities.addLast(activity);
                            }
                        }
                    }
                }, 1500);

                // activityCount is 0 only when no activity is alive, so the enter time is recorded
                // once per such start. The exception is when that first activity is
                // AutoCleanBannerActivity.
                if (activityCount == 0) {
                    if (!(activity instanceof AutoCleanBannerActivity)) {
                        AutoCleanHelper.AutoCleanBannerSettings.recordEnterTime();
                    }
                }
                // activities keeps creation order, and it is the list that getActivities,
                // refreshHomeState and hasNoActivities read.
                activities.add(activity);

                ++activityCount;
                if (activityCount == 1) {
                    startTaskService();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppLog.debugTag(TAG, "onActivityDestroyed:" + activity.getClass().getName());
                // The record is only marked, not removed. selected=true makes it a candidate for
                // eviction once the map reaches 50, and path gets the destruction time.
                synchronized (activityRecords) {
                AppRecord record = activityRecords.get(activity.hashCode());
                if(record != null) {
                    record.selected = true;
                    record.path = DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                }
                }
                ArrayDeque<Activity> activities = activityStacksByClass.get(activity.getClass());
                // The deque can be missing if the 1500 ms task has not run yet. An emptied deque
                // is removed from the map together with its class key.
                if (activities != null && activities.isEmpty() == false) {
                    activities.remove(activity);
                    if (activities.isEmpty()) {
                        activityStacksByClass.remove(activity.getClass());
                    }
                }

                // Qualified with ActivityTracker.this because the local variable activities
                // declared above shadows the field.
                ActivityTracker.this.activities.remove(activity);
                --activityCount;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AppLog.debugTag(TAG, "onActivityPaused:" + activity.getClass().getName());
                resumedActivity = null;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppLog.debugTag(TAG, "onActivityResumed:" + activity.getClass().getName());
                resumedActivity = activity;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
            @Override
            public void onActivityStarted(Activity activity) {
                AppLog.debugTag(TAG, "onActivityStarted:" + activity.getClass().getName());
                // The list grows on start and shrinks on stop. A size of 1 right after adding
                // means no other activity was started, and only in that case do the navigation
                // check, the PermissionManager hook and the package broadcasts run.
                startedActivities.add(activity);
                if (startedActivities.size() == 1) {
                    NavigationAdController.checkActivityNavigation(activity);
                    if (!NavigationAdController.shouldBlockActivity(activity)){
                        PermissionManager.onActivityCreated(activity);
                    }
                    // Package add and remove broadcasts are skipped on every first start until the
                    // key_policy_dialog_shown preference is true.
                    if (PreferenceUtil.getBoolean("key_policy_dialog_shown", false)) {
                        PackageBroadcastHelper.broadcastAddedPackages();
                        PackageBroadcastHelper.broadcastRemovedPackages();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AppLog.debugTag(TAG, "onActivityStopped:" + activity.getClass().getName());
                startedActivities.remove(activity);
                // A size of 0 after removal means the last started activity has stopped. The pause
                // time and the shortcut flag are handled in every such case; the service start
                // below happens only once the policy is accepted.
                if (startedActivities.size() == 0) {
                    NavigationAdController.markPauseTime();
                    BoostShortcutManager.getInstance().resetCoolpadFlag();
                    final boolean isPolicyAccept = PermissionManager.isPolicyAccepted();
                    if (!isPolicyAccept) {
                        return;
                    }
                    // CoreService gets the app-lock monitor action only when
                    // CleanConfig.isNotifySupportNoClear() is true, and it is started through
                    // ServiceStarter.startServiceCompat rather than a plain startService.
                    if (CleanConfig.isNotifySupportNoClear()) {
                        Intent intent = new Intent(ActivityTracker.getContext(), CoreService.class);
                        intent.setAction("ACTION_START_APP_LOCK_MONITOR");
                        ServiceStarter.startServiceCompat(getContext(), intent);
                    }

                }
            }

        });
    }


    /**
     * Starts TaskService with its action string. Any Throwable, such as the IllegalStateException
     * Android can raise for service starts it does not allow, is printed and swallowed so
     * onActivityCreated carries on.
     */
    private void startTaskService() {
        try {
            Intent intent  = new Intent(application, TaskService.class);
            intent.setAction("market.acton.a");
            application.startService(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    //记录最新打开的Activity
    private List<Activity> startedActivities;
    /**
     * One deque per activity class, oldest instance first. The delayed task in onActivityCreated
     * fills it and onActivityDestroyed trims it, both on the main thread.
     */
    private final HashMap<Class<?>, ArrayDeque<Activity>> activityStacksByClass;
    /**
     * Every activity created and not yet destroyed, in creation order, of any activity type.
     */
    private final List<Activity> activities;

    /**
     * Returns the Application passed to setApplication. If none was set, a new Application object
     * is created and cached, and later calls return that object until setApplication replaces it.
     */
    @SuppressLint("CONTEXT_LEAK")
    public static Context getContext() {
        if (application == null) {
            application = new Application();
        }
        return application;
    }


    /**
     * Both preference helpers go through getContext, so they read the store of whatever object
     * getContext returns at that moment.
     */
    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setApplication(Application application) {
        ActivityTracker.application = application;
    }

    /**
     * Collections start empty; nothing is tracked until initIfMainProcess registers the callbacks.
     */
    public ActivityTracker() {
        activities = new ArrayList<Activity>();
        startedActivities = new ArrayList<Activity>();
        mainHandler = new Handler(Looper.getMainLooper());
        activityStacksByClass = new HashMap<Class<?>, ArrayDeque<Activity>>();
        activityRecords = new LinkedHashMap<>();
    }

    /**
     * 注册 Fragment 生命周期监听.
     *
     * @param activity {@link FragmentActivity}
     * @param record    {@link AppRecord}
     */
    private void registerFragmentCallbacks(@NonNull final FragmentActivity activity,@NonNull final AppRecord record){
        // The early return runs despite the @NonNull annotations, because those annotations are
        // not enforced at run time.
        if (activity == null || record == null){
            return;
        }
        // The trailing true registers the listener recursively, so fragments nested inside other
        // fragments are written into the same record.
        activity.getSupportFragmentManager()
                .registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
                        super.onFragmentPreAttached(fm, f, context);
                        String name = f.getClass().getName();
                        AppLog.debugTag(TAG, "onFragmentPreAttached:" + name);
                        // subItems is created lazily on the first pre-attach. FragmentManager
                        // delivers pre-attach before any other callback for a fragment, so the
                        // later get calls find a map.
                        if (record.subItems == null){
                            record.subItems = new ArrayMap<>(1);
                        }
                        AppRecord.SubItem subItem = new AppRecord.SubItem();
                        subItem.key = name;
                        subItem.value = "onFragmentPreAttached";
                        try {
                            // Entries are keyed by the hash of the fragment's class name. Two
                            // fragments of one class therefore share one entry, and the later
                            // pre-attach replaces the earlier SubItem.
                            record.subItems.put(name.hashCode(),subItem);
                        } catch (Throwable e) {
                        }
                    }

                    @Override
                    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                        super.onFragmentAttached(fm, f, context);
                        String name = f.getClass().getName();
                        AppLog.debugTag(TAG, "onFragmentAttached:" + name);
                        // Each later callback only overwrites value with its own stage name on an
                        // existing entry; a fragment without an entry is ignored.
                        AppRecord.SubItem subItem = record.subItems.get(name.hashCode());
                        if (subItem != null){
                            subItem.value = "onFragmentAttached";
                        }
                    }

                    @Override
                    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                        super.onFragmentCreated(fm, f, savedInstanceState);
                        String name = f.getClass().getName();
                        AppLog.debugTag(TAG, "onFragmentCreated:" + name);
                        AppRecord.SubItem subItem = record.subItems.get(name.hashCode());
                        if (subItem != null){
                            subItem.value = "onFragmentCreated";
                        }
                    }

                    @Override
                    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                        super.onFragmentActivityCreated(fm, f, savedInstanceState);
                        String name = f.getClass().getName();
                        AppLog.debugTag(TAG, "onFragmentActivityCreated:" + name);
                        AppRecord.SubItem subItem = record.subItems.get(name.hashCode());
                        if (subItem != null){
                            subItem.value = "onFragmentActivityCreated";
                        }
                    }

                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                        String name = f.getClass().getName();
                        AppLog.debugTag(TAG, "onFragmentViewCreated:" + name);
                        AppRecord.SubItem subItem = record.subItems.get(name.hashCode());
                        if (subItem != null){
                            subItem.value = "onFragmentViewCreated";
                        }
                    }

                    @Override
                    public void onFragmentStarted(FragmentManager fm, Fragment f) {
                        super.onFragmentStarted(fm, f);
                        String name = f.getClass().getName();
                        AppLog.debugTag(TAG, "onFragmentStarted:" + name);
                        AppRecord.SubItem subItem = record.subItems.get(name.hashCode());
                        if (subItem != null){
                            subItem.value = "onFragmentStarted";
                            // The started, resumed, paused and stopped stages also store
                            // getVisibility in extra, so the entry shows whether the fragment was
                            // user-visible at those points.
                            subItem.extra = getVisibility(f);
                        }
                    }

                    @Override
                    public void onFragmentResumed(FragmentManager fm, Fragment f) {
                        super.onFragmentResumed(fm, f);
                        String name = f.getClass().getName();
                        AppLog.debugTag(TAG, "onFragmentResumed:" + name);
                        AppRecord.SubItem subItem = record.subItems.get(name.hashCode());
                        if (subItem != null){
                            subItem.value = "onFragmentResumed";
                            subItem.extra = getVisibility(f);
                        }
                    }

                    @Override
                    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                        super.onFragmentViewDestroyed(fm, f);
                        String name = f.getClass().getName();
                        AppLog.debugTag(TAG, "onFragmentViewDestroyed:" + name);
                        AppRecord.SubItem subItem = record.subItems.get(name.hashCode());
                        if (subItem != null){
                            subItem.value = "onFragmentViewDestroyed";
                        }
                    }

                    @Override
                    public void onFragmentPaused(FragmentManager fm, Fragment f) {
                        super.onFragmentPaused(fm, f);
                        String name = f.getClass().getName();
                        AppLog.debugTag(TAG, "onFragmentPaused:" + name);
                        AppRecord.SubItem subItem = record.subItems.get(name.hashCode());
                        if (subItem != null){
                            subItem.value = "onFragmentPaused";
                            subItem.extra = getVisibility(f);
                        }
                    }

                    @Override
                    public void onFragmentStopped(FragmentManager fm, Fragment f) {
                        super.onFragmentStopped(fm, f);
                        String name = f.getClass().getName();
                        AppLog.debugTag(TAG, "onFragmentStopped:" + name);
                        AppRecord.SubItem subItem = record.subItems.get(name.hashCode());
                        if (subItem != null){
                            subItem.value = "onFragmentStopped";
                            subItem.extra = getVisibility(f);
                        }
                    }

                    @Override
                    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
                        super.onFragmentSaveInstanceState(fm, f, outState);
                        String name = f.getClass().getName();
                        AppRecord.SubItem subItem = record.subItems.get(name.hashCode());
                        if (subItem != null){
                            subItem.value = "onFragmentSaveInstanceState";
                        }
                    }

                    @Override
                    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                        super.onFragmentDestroyed(fm, f);
                        String name = f.getClass().getName();
                        AppLog.debugTag(TAG, "onFragmentDestroyed:" + name);
                        AppRecord.SubItem subItem = record.subItems.get(name.hashCode());
                        if (subItem != null){
                            subItem.value = "onFragmentDestroyed";
                        }
                    }

                    @Override
                    public void onFragmentDetached(FragmentManager fm, Fragment f) {
                        super.onFragmentDetached(fm, f);
                        String name = f.getClass().getName();
                        AppLog.debugTag(TAG, "onFragmentDetached:" + name);
                        try {
                            // Detaching removes the entry, so subItems holds only attached
                            // fragments, each paired with the last stage it reached.
                            record.subItems.remove(name.hashCode());
                        } catch (Throwable e) {
                        }
                    }

                    // Returns "VISIBLE" or "INVISIBLE" from BaseFragment.isUserVisible(), and an
                    // empty string for any other fragment type.
                    private String getVisibility(Fragment f) {
                        if (f instanceof BaseFragment) {
                            return ((BaseFragment) f).isUserVisible()? "VISIBLE" : "INVISIBLE";
                        }
                        return "";
                    }
                }, true);
    }


    /**
     * Double-checked locking on the class object creates the tracker once; later calls return it
     * without taking the lock.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live map, not a copy. Code that iterates it should hold the map's lock, as the
     * writers here do.
     */
    public LinkedHashMap<Integer, AppRecord> getActivityRecords() {
        return activityRecords;
    }

    /**
     * These getters hand out the internal lists themselves, which the lifecycle callbacks keep
     * changing.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    public List<Activity> getStartedActivities() {
        return startedActivities;
    }

    public Activity getResumedActivity() {
        return resumedActivity;
    }

    //		获取栈顶Activity
    public String getTopActivityName() {
        // Takes the simple class name of the most recently started activity that is still started,
        // or an empty string when none is started. For example, started [A, B] gives "B".
        String activity = "";
        if (getStartedActivities().size() > 0) {
            Activity startedActivity = getStartedActivities().get(getStartedActivities().size() - 1);
            if (startedActivity != null) {
                activity = startedActivity.getClass().getSimpleName();
            }
        }
        return activity;
    }

    /**
     * Loads ad configs when exactly one activity is alive, or when two are alive and the older one
     * is AccelerateActivity. For example, [AccelerateActivity, X] loads them, while two activities
     * with any other first one do not.
     */
    public void refreshHomeState() {
        if (getActivities().size() == 1) {
            AdConfigLoader.initConfigs();
        } else if (getActivities().size() == 2) {
            if (getActivities().get(0) != null) {
                // The full class name from the component is compared, so a subclass of
                // AccelerateActivity does not match.
                String name = getActivities().get(0).getComponentName().getClassName();
                if (AccelerateActivity.class.getName().equals(name)) {
                    AdConfigLoader.initConfigs();
                }

            }
        }
    }

    public boolean hasNoActivities() {
        return getActivities().size() <= 0;
    }

    /**
     * Callbacks are registered only when the current process name equals the literal. In any other
     * process the lists stay empty and TaskService is never started from here.
     */
    public void initIfMainProcess() {
        if ("com.octopus.clean".equals(ProcessUtils.getProcessName())) {
            registerLifecycleCallbacks();
        }
    }

}
