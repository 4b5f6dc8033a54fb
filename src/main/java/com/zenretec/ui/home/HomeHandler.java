/*
 * Routes startup and maintenance messages for the home tab activity to their tasks: an update
 * check, delayed activity init, a dialog check, account callback registration with optional
 * auto-login, an EventBus post, a foreground-app check, config and database checks, and service
 * scheduling. The activity is held only through a weak reference, and every message is dropped
 * once that reference is cleared. Handled codes are consumed inside the overridden
 * dispatchMessage. Other codes go to Handler.dispatchMessage. Most handled codes pass their work
 * to ThreadUtils rather than running it inline.
 */
package com.zenretec.ui.home;

import android.os.Handler;
import android.os.Message;

import com.app.core.CleanReminderScheduler;
import com.app.core.DownloadLogCleaner;
import com.app.core.EmptyPlaceholder;
import com.app.core.ForegroundProcessChecker;
import com.app.core.NotificationConfigLoader;
import com.app.core.ThreadUtils;
import com.melrevik.libclean.db.ClearDbManager;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.mustapp.MustAppDialogManager;
import com.zenretec.ui.update.UpdateUtils;
import com.zenretec.util.AppUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class HomeHandler extends Handler {
    public static final int MSG_SHOW_HOME_TIP = 12;
    public static final int MSG_TASK_2 = 2;
    public static final int MSG_CHECK_UPDATE = 3;
    public static final int MSG_TASK_4 = 4;
    public static final int MSG_START_DELAYED_INIT = 5;
    public static final int MSG_CHECK_CLEAN_DB_UPDATE = 7;
    public static final int MSG_TASK_6 = 6;
    public static final int MSG_TASK_8 = 8;
    public static final int MSG_TASK_9 = 9;
    public static final int MSG_INIT_SERVICES = 14;
    public static final int MSG_TASK_13 = 13;
    public static final int MSG_TASK_15 = 15;
    public static final int MSG_LOAD_NOTIFICATION_CLEAN_CONFIG = 20;
    public static final int MSG_CHECK_FOREGROUND_APPS = 19;
    public static final int MSG_SHOW_MUST_APP_DIALOG = 21;
    /**
     * 每次都注册回调，如果本地已有账号则静默登录
     */
    public static final int MSG_REGISTER_ACCOUNT_CALLBACKS = 22;
    public static final int MSG_POST_EVENT = 24;
    public static final int MSG_TASK_23 = 23;

    /**
     * Weak so that messages still queued after the activity ends do not keep it reachable.
     */
    WeakReference<HomeTabActivity> activityRef;
    private boolean dispatching = false;
    private static int pendingMessageCount;

    public HomeHandler(HomeTabActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Runs six seconds after MSG_INIT_SERVICES, so it reads the weak reference again and skips
     * both schedules if the activity has been collected by then.
     */
    private void initServices() {
        HomeTabActivity homeTabActivity = activityRef.get();
        if (homeTabActivity != null) {
            CleanReminderScheduler.scheduleDumpScan(ActivityTracker.getContext());
            DownloadLogCleaner.scheduleCleanup(homeTabActivity.getApplicationContext());
        }
    }

    int downloadPage = 0;

    /**
     * 消耗消息
     *
     * @param msg A {@link Message Message} object
     */
    @Override
    public void dispatchMessage(Message msg) {
        // This check also drops Runnables posted to this handler (what is 0), because they would
        // otherwise reach super.dispatchMessage only in the default branch.
        HomeTabActivity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case MSG_CHECK_UPDATE:
                // The argument false is passed through to checkUpdateOnLaunch, and the call
                // happens only when AppUtil allows a check for this context.
                if (AppUtil.canCheckUpdate(ActivityTracker.getContext())) {
                    ThreadUtils.execute(() -> {UpdateUtils.getInstance().checkUpdateOnLaunch(false);});
                }
                break;

            case MSG_START_DELAYED_INIT:
                // A still-reachable activity may already be destroyed, so the flag is checked as
                // well as the reference.
                if (!activity.destroyed) {
                    activity.startDelayedInit();
                }
                break;
            case MSG_SHOW_MUST_APP_DIALOG:
                ThreadUtils.execute(() -> {MustAppDialogManager.getInstance().tryShowDialog(ActivityTracker.getContext());});
                break;
            case MSG_REGISTER_ACCOUNT_CALLBACKS:
                //注册回调
                UserCenterManager.getInstance().registerCallbacks();
                if (Account.getExistedInstance().isLocalExisted()){
                    UserCenterManager.getInstance().autoLogin();
                }
                break;
            case MSG_POST_EVENT:
                EventBus.getDefault().post(new EmptyPlaceholder());
                break;
            case MSG_CHECK_FOREGROUND_APPS:
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        ForegroundProcessChecker.checkForegroundApps();
                    }
                });
                break;
            case MSG_INIT_SERVICES:
                // Delay is 6000 ms, counted from when this message is dispatched, not from when it
                // was sent.
                ThreadUtils.executeDelayedOnPool(() -> {
                    initServices();
                }, 6000L);
                break;
            // Consumed with no action, so it never reaches super.dispatchMessage or handleMessage.
            case MSG_TASK_15:
                break;
            case MSG_LOAD_NOTIFICATION_CLEAN_CONFIG:
                ThreadUtils.execute(() -> {NotificationConfigLoader.loadNotificationCleanConfig();});
                break;
            case MSG_CHECK_CLEAN_DB_UPDATE:
                ThreadUtils.execute(() -> {new ClearDbManager().checkUpdate();});
                break;
            // Declared codes with no case here (2, 4, 6, 8, 9, 12, 13, 23) and posted Runnables
            // land here. Handler then runs the Runnable or a callback, else handleMessage, which
            // this class does not override.
            default:
                super.dispatchMessage(msg);
                break;
        }
    }
}
