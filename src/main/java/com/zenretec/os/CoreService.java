/*
 * Runs a long-lived Android service that keeps the resident foreground notification up to date and
 * hosts the app's system receivers, file observers and foreground-app monitor. onCreate builds a
 * ResidentPresenter with this service as its ResidentView, registers for EventBus and system
 * broadcasts, and posts the rest of the setup onto guideHandler five seconds later. onStartCommand
 * dispatches on the intent action to the dump scan, resident-view updates, album and picture
 * watching, weather and push-ad loading. The presenter calls back into the ResidentView methods,
 * each of which builds a notification and reposts it through startForegroundNotification under the
 * single id 666. guideHandler carries the deferred setup, the delayed guide and delayed
 * notifications, and the static CleanReminderScheduler.scheduled flag gates dump scans between
 * this class and the scheduler; onDestroy undoes each registration.
 */
package com.zenretec.os;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.melrevik.filebrowser.capacity.ImageClassifier;
import com.melrevik.libclean.core.ScanTaskManager;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.core.base.ScanTaskObserver;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.os.download.AppInstallReceiver;
import com.galdetix.libdaemon.daemon.component.DaemonBaseService;
import com.galdetix.push.thirdumeng.client.UmPushHelper;
import com.app.core.AppLockOverlay;
import com.app.core.AppLog;
import com.app.core.AutoCleanHelper;
import com.app.core.CleanReminderScheduler;
import com.app.core.IconStyleEvent;
import com.app.core.IntHolder;
import com.app.core.NetworkInfoUtil;
import com.app.core.PackageBroadcastHelper;
import com.app.core.PicCleanManager;
import com.app.core.RecycleBinPaths;
import com.app.core.ResidentModelSnapshot;
import com.app.core.ResidentNotificationHelper;
import com.app.core.ThreadUtils;
import com.zenretec.library.util.AndroidVersion;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.IoUtils;
import com.zenretec.os.applaunch.AppLaunchChecker;
import com.zenretec.os.applaunch.ForegroundAppMonitor;
import com.zenretec.os.daemon.KeepAliveManager;
import com.zenretec.os.init.TaskService;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.targetsdk.ServiceStarter;
import com.zenretec.ui.ads.PushAdAlarm;
import com.zenretec.ui.dumpclean.DumpCleanSettings;
import com.zenretec.ui.dumpclean.pic.PicCleanActivity;
import com.zenretec.ui.dumpclean.pic.external.ExternalPicObserver;
import com.zenretec.ui.dumpclean.pic.external.ExternalPicScanGuideActivity;
import com.zenretec.ui.game.SpeedupFloatingWindow;
import com.zenretec.ui.home.AutoCleanGuideActivity;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.ui.lock.LockExemptApps;
import com.zenretec.ui.navigation.NavigationAdController;
import com.zenretec.ui.notifyclean.NotifyCleanManager;
import com.zenretec.ui.power.charging.ChargingProtectionActivity;
import com.zenretec.ui.power.charging.PowerBroadcastReceiver;
import com.zenretec.ui.recall.receiver.HomeListener;
import com.zenretec.ui.recyclebin.AlbumFileObserver;
import com.zenretec.ui.shortcut.TaskInfoProvider;
import com.zenretec.ui.vip.VipFunctionHelper;
import com.zenretec.ui.weather.WeatherHelper;
import com.zenretec.ui.weather.WeatherPushNoticeActivity;
import com.zenretec.ui.wifi.safe.WifiSafetyHelper;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.AppUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.monitor.TimerWorkMonitor;
import com.zenretec.util.notificationmanage.NotificationHelper;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory2;
import com.zenretec.util.notificationmanage.residentnotification.presenter.PresenterFactory;
import com.zenretec.util.notificationmanage.residentnotification.presenter.ResidentPresenter;
import com.zenretec.util.notificationmanage.residentnotification.view.ResidentView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Long-running service that holds the resident notification and the app's receivers and file observers.
 */
public class CoreService extends DaemonBaseService implements ResidentView {
    public static final String TAG = "CoreService";
    /**
     * Action strings handled by onStartCommand. Any action not matched there, including
     * EXTRA_NOTIFICATION_INFO sent by readyToSyncIcon, falls through to a plain
     * updateResidentView.
     */
    public static final String ACTION_SCAN_DUMP = "action_scan_dump";
    public static final String ACTION_RESIDENT_VIEW = "resident_view";
    public static final String EXTRA_NOTIFICATION_INFO = "notification_info";
    public static final String ACTION_UNREGISTER_HOME_CLICK_LISTENER = "action_unregister_home_click_listener";
    public static final String ACTION_UNREGISTER_SCREEN_ON_LISTENER = "action_unregister_screen_on_listener";
    public static final String ACTION_UPDATE_SCAN_TIME = "action_update_scan_time";
    public static final String ACTION_START_APP_LOCK_MONITOR = "ACTION_START_APP_LOCK_MONITOR";
    public static final String ACTION_START_DETECT_ALBUM_DEL = "action_start_detect_album_del";
    public static final String ACTION_REQUEST_WEATHER_INFO = "action_request_weather_info";
    public static final String ACTION_LOAD_UMENG_PUSH_AD = "action_load_umeng_push_ad";

    /**
     * Read only for TYPE_UPDATE_MEMORY_PERCENT; when the extra is absent the current memory usage
     * is computed instead.
     */
    public static final String EXTRA_MEMORY_PERCENT = "memory_percent";

    /**
     * Selects one of the TYPE_* codes in handleResidentAction; a missing value defaults to
     * TYPE_UPDATE_RESIDENT_VIEW (0).
     */
    public static final String EXTRA_ACTION_TYPE = "action_type";
    public static final String EXTRA_RUBBISH_SIZE = "rubbish_size";

    /**
     * Read by handleWeatherRequest: the value 3 takes the cached-weather branch, and any other
     * value, including the default 0, fetches fresh weather.
     */
    public static final String EXTRA_WEATHER_REQUEST_FROM = "key_weather_request_from";

    public static final String EXTRA_PACKAGE = "package";

    /**
     * Codes 0 to 8 switched on in handleResidentAction; an unknown code matches the default case
     * and does nothing.
     */
    public static final int TYPE_UPDATE_RESIDENT_VIEW = 0;
    public static final int TYPE_UPDATE_SKIN_STYLE = 1;
    public static final int TYPE_SHOW_RESIDENT_VIEW = 2;
    public static final int TYPE_UPDATE_RED_POINT = 3;
    public static final int TYPE_UPDATE_MEMORY_PERCENT = 4;
    public static final int TYPE_REMOVE_RED_POINT = 5;
    public static final int TYPE_UPDATE_RUBBISH_SIZE = 6;
    public static final int TYPE_RESET_RUBBISH_SIZE = 7;
    public static final int TYPE_UPDATE_ICON_STYLE = 8;

    /**
     * Set true before super.onCreate and false first thing in onDestroy; volatile so other threads
     * read the current state without locking.
     */
    public static volatile boolean isRunning;

    private boolean isFirstStart = true;

    /**
     * Created in onCreate and dereferenced without a null check in handleResidentAction, which
     * relies on onCreate running before any onStartCommand.
     */
    private ResidentPresenter residentPresenter;

    /**
     * Receivers and monitors registered or built in this class; onDestroy releases each one that
     * is non-null.
     */
    private ScreenStateReceiver screenStateReceiver;
    private WifiReceiver wifiReceiver;
    private AppInstallReceiver appInstallReceiver;
    private PowerBroadcastReceiver powerReceiver;
    private Handler guideHandler;
    private AppIOUReceiver packageChangeReceiver;
    private VolumeBroadCastReceiver volumeReceiver;
    private BrightnessObserver brightnessObserver;
    private TimerWorkMonitor timerMonitor;
    private ForegroundAppMonitor appLaunchMonitor;
    private ExternalPicObserver externalPicObserver;

    /**
     * Gets every AlbumFileObserver created by watchDirectories; entries are only added, and
     * onDestroy stops each of them.
     */
    private ArrayList<AlbumFileObserver> watchedObservers = new ArrayList<AlbumFileObserver>();
    /**
     * The four slots mirror the first four entries of watchedObservers; the runnable in
     * watchDirectories starts only these slots, so a fifth directory's observer sits in the list
     * without being started.
     */
    private AlbumFileObserver recycleBinObserver1;
    private AlbumFileObserver recycleBinObserver2;
    private AlbumFileObserver recycleBinObserver3;
    private AlbumFileObserver recycleBinObserver4;

    // ScreenListener.
    private OnScreenStateChangeListener screenStateListener;

    /**
     * Binding is not supported, so callers talk to the service only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so the flag is already true while the base daemon setup runs.
        isRunning = true;
        super.onCreate();
        // The presenter must exist before updateResidentView below and before registerReceiver,
        // whose screen receiver calls into it.
        residentPresenter = PresenterFactory.createResidentPresenter(this);
        ModelFactory2.createSettingsModel().autoOpenResident();
        residentPresenter.updateResidentView();
        // onCreate runs on the main thread, so the handler binds to the main looper and every
        // posted runnable or guide message runs there.
        guideHandler = new GuideHandler();
        // Needed for onEventMainThread to receive IconStyleEvent; balanced by unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        registerReceiver();
        NotifyCleanManager.getInstance().start();
        com.zenretec.targetsdk.NotificationHelper.createNotificationChannels(this);
        KeepAliveHelper.startKeepAliveTimer();
        LockExemptApps.reload();
        // Passing null gives requestFrom 0, so this always takes the fetchWeather path, and only
        // while the app is not in the foreground.
        if (!AppUtils.isAppForeground()) {
            handleWeatherRequest(null);
        }
        // The remaining initialization runs five seconds after creation.
        guideHandler.postDelayed(this::initServices, 5000L);

        // Runs immediately, not inside the delayed initServices block.
        KeepAliveManager.sendTriggerStatistic();
    }

    /**
     * Deferred service initialization.
     */
    private void initServices() {
        // Repeat calls create nothing new: existing monitors are reused and the timer starts only
        // when it is not already working.
        startAppLockMonitor();
        ((WeatherHelper.WeatherAlarmHelper) null).scheduleAlarm(this);
        // Returns at once unless external storage is mounted; otherwise the media query runs on a
        // worker thread.
        scheduleExternalScan();
        PushAdAlarm.scheduleAlarm(this);
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
        // Drops the delayed guide, any delayed notifications and the deferred initialization.
        if (guideHandler != null) {
            guideHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        ((WeatherHelper.WeatherAlarmHelper) null).cancelAlarm(this);
        // Drops the listener that showExternalPicGuide may have installed, so a later updateEnd
        // does not start the guide from a destroyed service.
        PicCleanManager.getInstance().setListener(null);
        // Each receiver is unregistered only if registerReceiver created it.
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
        if (powerReceiver != null) {
            unregisterReceiver(powerReceiver);
            powerReceiver = null;
        }
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
        if (packageChangeReceiver != null) {
            unregisterReceiver(packageChangeReceiver);
            packageChangeReceiver = null;
        }
        if (volumeReceiver != null) {
            unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
        if (brightnessObserver != null) {
            ContentResolver resolver = getContentResolver();
            // The brightness observer is cleared only when a resolver is available to unregister
            // it from.
            if (resolver != null) {
                resolver.unregisterContentObserver(brightnessObserver);
                brightnessObserver = null;
            }
        }
        if (appInstallReceiver != null) {
            unregisterReceiver(appInstallReceiver);
            appInstallReceiver = null;
        }
        // Stops the foreground-app polling set up in startAppLockMonitor.
        if (timerMonitor != null) {
            timerMonitor.release();
        }
        if (appLaunchMonitor != null) {
            appLaunchMonitor.stop();
        }
        // Stops the observer created by watchLatestPicDir, if one was ever built.
        if (externalPicObserver != null) {
            externalPicObserver.stopWatching();
        }
        // The four recycleBinObserver slots refer to entries of this same list, so those observers
        // also receive stopWatching from the checks below.
        if (!EmptyUtils.isCollectionEmpty(watchedObservers)) {
            for (AlbumFileObserver observer : watchedObservers) {
                if (observer != null) {
                    observer.stopWatching();
                }
            }
        }
        if (recycleBinObserver1 != null) {
            recycleBinObserver1.stopWatching();
        }
        if (recycleBinObserver2 != null) {
            recycleBinObserver2.stopWatching();
        }
        if (recycleBinObserver3 != null) {
            recycleBinObserver3.stopWatching();
        }
        if (recycleBinObserver4 != null) {
            recycleBinObserver4.stopWatching();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IconStyleEvent event) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACTION_TYPE, TYPE_UPDATE_ICON_STYLE);
        handleResidentAction(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; then nothing is dispatched and the method just
        // returns START_STICKY.
        if (intent != null) {
            if (isFirstStart) {
                isFirstStart = false;
            }
            String action = intent.getAction();
            // A scan starts only when none is already marked scheduled, deep-clean mode is off and
            // the intent's trigger time equals the stored one exactly. Example: stored 1000 and
            // intent 900 means a stale alarm, which is ignored; a missing extra reads as 0 and
            // matches only a stored 0.
            if (ACTION_SCAN_DUMP.equals(action)) {
                // Add scan garbage throttling judgment.
                if (!CleanReminderScheduler.scheduled
                        && !CleanFragment.deepCleanMode
                        && intent.getLongExtra("key_trigger_at_millis", 0L) == DumpCleanSettings.getTriggerAtMillis(this)) {
                    // Mark the scan as scheduled so it is not started twice.
                    CleanReminderScheduler.scheduled = true;
                    // The scan check and subscription run on a ThreadUtils worker, not the main
                    // thread.
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            startDumpScan();
                        }
                    });
                }
            } else if (ACTION_RESIDENT_VIEW.equals(action)) {
                handleResidentAction(intent);
            } else if (ACTION_UNREGISTER_SCREEN_ON_LISTENER.equals(action)) {
                clearScreenListener();
            } else if (ACTION_UNREGISTER_HOME_CLICK_LISTENER.equals(action)) {
                HomeListener.getInstance().stopListening();
            } else if (ACTION_START_APP_LOCK_MONITOR.equals(action)) {
                startAppLockMonitor();
            } else if (ACTION_UPDATE_SCAN_TIME.equals(action)) {
                int hours = CleanConfig.getCleanInBgIntervalHours();
                if (hours <= 0) {
                    hours = 24;
                }
                long triggerTime = System.currentTimeMillis() + hours * 3600000L;
                DumpCleanSettings.setTriggerAtMillis(this, triggerTime);
                CleanReminderScheduler.scheduleAlarm(this, triggerTime);
                CleanReminderScheduler.scheduled = false;
            } else if (ACTION_START_DETECT_ALBUM_DEL.equals(action)) {
                // Each call adds new observers to watchedObservers for every existing directory.
                scanAlbumDeletePaths();
            } else if (ACTION_PIC_SCAN_ON_EXTERNAL.equals(action)) {
                showExternalPicGuide();
            } else if (ACTION_REQUEST_WEATHER_INFO.equals(action)) {
                handleWeatherRequest(intent);
            } else if (ACTION_LOAD_UMENG_PUSH_AD.equals(action)) {
                loadUmengPushAd();
            } else {
                // Fallback for any other action, including EXTRA_NOTIFICATION_INFO from
                // readyToSyncIcon.
                if (residentPresenter != null) {
                    residentPresenter.updateResidentView();
                }
            }
        }
        // Asks the system to recreate the service after it is killed, with the null intent handled
        // above.
        return Service.START_STICKY;
    }

    private void loadUmengPushAd() {
        UmPushHelper.loadNotificationAd(this);

        // Rescheduling after each load arms the next push-ad alarm.
        PushAdAlarm.scheduleAlarm(this);
    }


    private void handleWeatherRequest(Intent intent) {
        // With no intent, or no extra, requestFrom stays 0 and the fetch path is taken.
        int requestFrom = 0;
        if (intent != null) {
            requestFrom = intent.getIntExtra(EXTRA_WEATHER_REQUEST_FROM, 0);
        }
        // Source 3 reschedules the weather alarm and serves cached weather instead of fetching; it
        // returns before fetchWeather.
        if (requestFrom == 3) {
            AppLog.debugTag("WeatherHelper", "\u4e03\u70b9\u949f\u4e86\uff0c\u3002\u3002\u3002\u3002");
            ((WeatherHelper.WeatherAlarmHelper) null).scheduleAlarm(this);
            WeatherHelper.loadCachedWeather(requestFrom);
            return;
        }
        WeatherHelper.fetchWeather(requestFrom);
    }

    /**
     * Starts the background rubbish scan once the preceding scan has finished.
     */
    public void startDumpScan() {
        // Returns without scanning while the main scan has not finished. CleanReminderScheduler.scheduled
        // stays set, so later ACTION_SCAN_DUMP requests are ignored until the next
        // ACTION_UPDATE_SCAN_TIME.
        if (!ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_MAIN_FOREGROUND)) {
            return;
        }
        // Subscribing before startTask means no status change reported right after the task starts
        // is missed.
        ScanTaskManager.subscribe(ScanTaskManager.TYPE_TASK_MAIN_BACKGROUND, new ScanTaskObserver() {
            @Override
            public void onScanTaskStatusChange() {
                // The observer may be called for intermediate statuses; it acts only once the
                // background task has finished, then unsubscribes itself by passing this anonymous
                // instance.
                if (ScanTaskManager.isScanFinish(ScanTaskManager.TYPE_TASK_MAIN_BACKGROUND)) {
                    IScanResult result = ScanTaskManager.getScanResult(ScanTaskManager.TYPE_TASK_MAIN_BACKGROUND);
                    // A null result is saved and reported as a size of 0.
                    long rubbishSize = 0L;
                    if (result != null) {
                        rubbishSize = result.getSize();
                    }
                    DumpCleanSettings.saveRubbishSize(ActivityTracker.getContext(), rubbishSize);
                    CleanReminderScheduler.checkRubbishAndNotify(rubbishSize);
                    CleanReminderScheduler.updateScanTime();
                    ScanTaskManager.unsubscribe(ScanTaskManager.TYPE_TASK_MAIN_BACKGROUND, this);
                }
            }
        });
        ScanTaskManager.startTask(ScanTaskManager.TYPE_TASK_MAIN_BACKGROUND);
    }

    @Override
    public void showResidentView(ResidentModelSnapshot modelSnapshot) {
        // Every resident update uses id 666, so each call replaces the one foreground notification
        // instead of adding another.
        startForegroundNotification(666, ResidentNotificationHelper.createNotification(modelSnapshot));
    }

    @Override
    public void hideResidentView() {
        // Passing true also removes the notification, not just the foreground state.
        stopForeground(true);
    }

    @Override
    public void updateNotificationIcon(ResidentModelSnapshot modelSnapshot) {
        // Each presenter callback picks a different ResidentNotificationHelper builder, but all of
        // them go through startForegroundNotification with the same id.
        startForegroundNotification(666,
                ResidentNotificationHelper.rebuildCachedNotification(modelSnapshot));
    }

    @Override
    public void updateRubbishInfo(ResidentModelSnapshot modelSnapshot) {
        startForegroundNotification(666,
                ResidentNotificationHelper.updateAndRebuildNotification(modelSnapshot));
    }

    @Override
    public void updateRedPoint(ResidentModelSnapshot modelSnapshot) {
        startForegroundNotification(666,
                ResidentNotificationHelper.buildCachedNotificationFast(modelSnapshot));
    }

    @Override
    public void updateMemoryPercent(ResidentModelSnapshot modelSnapshot) {
        startForegroundNotification(666,
                ResidentNotificationHelper.buildCachedNotification(modelSnapshot));

    }

    @Override
    public void readyToSyncIcon() {
        // Sends a start intent to this same service with action EXTRA_NOTIFICATION_INFO, which
        // matches no branch in onStartCommand, so it ends in updateResidentView. Any Throwable,
        // such as a refused service start, is swallowed.
        try {
            Context context = ActivityTracker.getContext();
            Intent intent = new Intent(context, CoreService.class);
            intent.setAction(EXTRA_NOTIFICATION_INFO);
            super.startService(intent);
        } catch (Throwable e) {

        }

    }

    @Override
    public void showNotification(final int notificationId) {
        // Without the handler created in onCreate there is nothing to post to, so the request is
        // dropped.
        if (guideHandler == null) {
            return;
        }
        // Runs 5000 ms later on the main thread; onDestroy's removeCallbacksAndMessages cancels it
        // if the service stops first. An id of 0 is ignored, and nothing is shown when
        // AndroidVersion.isSupported is false.
        guideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AndroidVersion.isSupported()) {
                    if (notificationId == 0) {
                        return;
                    }
                    NotificationHelper.getInstance().showNotification(notificationId);
                }
            }
        }, 5000);
    }

    /**
     * Shows the given notification as the service's foreground notification.
     */
    public void startForegroundNotification(int startId, Notification notification) {
        // Returns silently on a null notification or when the config reports no-clear
        // notifications unsupported. Exceptions from startForeground are swallowed, so the
        // resident notification just does not appear.
        if (notification == null) {
            return;
        }
        if (!CleanConfig.isNotifySupportNoClear()) {
            return;
        }
        try {
            startForeground(startId, notification);
        } catch (Exception e) {
        }
    }

    /**
     * Asks the service to refresh the icon style of the resident notification.
     */
    public static void requestIconStyleUpdate(Context context) {
        if (context == null) {
            return;
        }
        if (!CleanConfig.isNotifySupportNoClear()) {
            return;
        }
        if (!ModelFactory2.createSettingsModel().getSettingsSwitchStatus()) {
            // The resident notification is switched off.
            return;
        }

        Intent intent = new Intent(context, CoreService.class);
        intent.setAction(ACTION_RESIDENT_VIEW);
        intent.putExtra(EXTRA_ACTION_TYPE, TYPE_UPDATE_ICON_STYLE);
        ServiceStarter.startService(context, intent);
    }

    /**
     * Builds the intent that tells the service to show a new memory percent in the notification bar.
     */
    public static Intent buildMemoryPercentIntent(int memoryPercent) {
        Intent intent = new Intent(ActivityTracker.getContext(),
                CoreService.class);
        intent.setAction(ACTION_RESIDENT_VIEW);
        intent.putExtra(EXTRA_ACTION_TYPE, TYPE_UPDATE_MEMORY_PERCENT);
        intent.putExtra(EXTRA_MEMORY_PERCENT, memoryPercent);
        return intent;
    }

    private void handleResidentAction(Intent intent) {
        // An intent without extras is ignored; a bundle without the type extra runs
        // TYPE_UPDATE_RESIDENT_VIEW.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        switch (bundle.getInt(EXTRA_ACTION_TYPE, TYPE_UPDATE_RESIDENT_VIEW)) {
            case TYPE_UPDATE_SKIN_STYLE:
                residentPresenter.updateSkinStyle();
                break;

            case TYPE_SHOW_RESIDENT_VIEW:
                residentPresenter.showResidentView();
                break;

            case TYPE_UPDATE_RESIDENT_VIEW:
                residentPresenter.updateResidentView();
                break;

            case TYPE_UPDATE_RED_POINT:
                residentPresenter.updateRedPoint();
                break;

            case TYPE_UPDATE_MEMORY_PERCENT:
                // Java evaluates the fallback argument before getInt runs, so TaskInfoProvider
                // computes memory usage even when EXTRA_MEMORY_PERCENT is present.
                int percent = bundle.getInt(EXTRA_MEMORY_PERCENT,
                        new TaskInfoProvider(ActivityTracker.getContext()).getMemoryUsagePercent());
                residentPresenter.updateMemoryPercent(percent);
                break;
            case TYPE_REMOVE_RED_POINT:
                residentPresenter.removeRedPoint();
                break;
            case TYPE_UPDATE_RUBBISH_SIZE:
                // A missing size is passed on as an empty string.
                residentPresenter.updateRubbishSize(bundle.getString(EXTRA_RUBBISH_SIZE, ""));
                break;
            case TYPE_RESET_RUBBISH_SIZE:
                residentPresenter.resetRubbishSize();
                break;
            case TYPE_UPDATE_ICON_STYLE:
                residentPresenter.updateIconStyle();
                break;
            default:
                break;
        }
    }

    private void startTaskService() {
        Intent targetIntent = new Intent(this, TaskService.class);
        targetIntent.setAction("market.action.set_packages_md5");
        ServiceStarter.startService(this, targetIntent);
    }

    private void startAppLockMonitor() {
        // When launch monitoring is not allowed, no monitor or timer is built or started.
        if (!AppLaunchChecker.isLaunchAllowed(getApplicationContext())) {
            // App launch monitoring is not allowed.
            return;
        }
        if (appLaunchMonitor == null) {
            appLaunchMonitor = new ForegroundAppMonitor(this);
            // App lock callback for foreground app changes.
            appLaunchMonitor.addCallback(new AppLockOverlay(this));
            // VIP function 1 is checked only when the monitor is first built; the monitor is then
            // reused, so later changes do not add or remove this callback.
            if (VipFunctionHelper.isFunctionAvailable(1)) {
                appLaunchMonitor.addCallback(new SpeedupFloatingWindow(this));
            }
        }
        // Screen-off cancels this timer and user-present calls this method again, which restarts
        // it through the isWorking check below.
        if (timerMonitor == null) {
            timerMonitor = new TimerWorkMonitor(appLaunchMonitor, 1000L, true);
        }
        if (!timerMonitor.isWorking()) {
            timerMonitor.start();
        }
    }

    /**
     * Overloads the Context method by name but takes no arguments and calls the two-argument
     * platform registerReceiver for each receiver. Both packageChangeReceiver and
     * appInstallReceiver listen for package additions and removals.
     */
    private void registerReceiver() {
        packageChangeReceiver = new AppIOUReceiver();
        IntentFilter packageIntentFilter = new IntentFilter();
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        packageIntentFilter.addDataScheme("package");
        registerReceiver(packageChangeReceiver, packageIntentFilter);
        volumeReceiver = new VolumeBroadCastReceiver();
        IntentFilter volumeIntentFilter = new IntentFilter();
        // A raw action string for volume changes, matched as given.
        volumeIntentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, volumeIntentFilter);
        ContentResolver contentResolver = getContentResolver();
        if (contentResolver != null) {
            brightnessObserver = new BrightnessObserver();
            // The true argument also reports changes to URIs below the brightness setting.
            contentResolver.registerContentObserver(Settings.System.getUriFor("screen_brightness"), true, brightnessObserver);
        }
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // USER_PRESENT arrives after the user unlocks, separately from SCREEN_ON.
        screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenStateReceiver = new ScreenStateReceiver();
        registerReceiver(screenStateReceiver, screenIntentFilter);
        powerReceiver = new PowerBroadcastReceiver();
        IntentFilter powerIntentFilter = new IntentFilter();
        // BATTERY_CHANGED is sticky, so its last value is delivered as soon as the receiver
        // registers.
        powerIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        powerIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, powerIntentFilter);
        IntentFilter wifiIntentFilter = new IntentFilter();
        wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiReceiver = new WifiReceiver();
        registerReceiver(wifiReceiver, wifiIntentFilter);
        appInstallReceiver = new AppInstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        registerReceiver(appInstallReceiver, intentFilter);
        // appInstallReceiver is also registered through PackageBroadcastHelper with the same
        // package filter as packageChangeReceiver.
        PackageBroadcastHelper.registerLocalReceiver(appInstallReceiver, packageIntentFilter);
    }

    /**
     * Callbacks forwarded by ScreenStateReceiver to whatever listener screenStateListener holds.
     */
    public interface OnScreenStateChangeListener {
        void onScreenOff();

        void onScreenOn();

        void onUserPresent();
    }

    /**
     * Non-static so it can reach the presenter, handler, timer and listener fields of the service.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // The presenter hears screen-on only while the app is in the background; the
                // listener hears it either way.
                if (!AppUtils.isAppForeground()) {
                    residentPresenter.onScreenOn();
                }
                if (screenStateListener != null) {
                    screenStateListener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (screenStateListener != null) {
                    screenStateListener.onScreenOff();
                }
                // Screen-off stops app polling, drops any pending guide and records when the app
                // went to the background.
                if (timerMonitor != null) {
                    timerMonitor.cancel();
                }
                if (guideHandler != null && guideHandler.hasMessages(GuideHandler.MSG_SHOW_GUIDE)) {
                    guideHandler.removeMessages(GuideHandler.MSG_SHOW_GUIDE);
                }
                NavigationAdController.markBackgroundTime();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (residentPresenter != null) {
                    residentPresenter.onUserPresent();
                }
                if (screenStateListener != null) {
                    screenStateListener.onUserPresent();
                }
                // The flag is reset on every unlock before the charging check, so the protection
                // page can launch again while charging.
                CleanConfig.setChargingProtectionPageShowed(false);
                if (PowerBroadcastReceiver.charging) {
                    ChargingProtectionActivity.launch(context);
                }
                // A pending guide is removed and reposted, so repeated unlocks restart the
                // one-minute delay and a screen-off inside that minute cancels it.
                if (guideHandler != null) {
                    if (guideHandler.hasMessages(GuideHandler.MSG_SHOW_GUIDE)) {
                        guideHandler.removeMessages(GuideHandler.MSG_SHOW_GUIDE);
                    }
                    if (AutoCleanGuideActivity.shouldShowGuide()) {
                        // Show the guide one minute after unlock.
                        guideHandler.sendEmptyMessageDelayed(GuideHandler.MSG_SHOW_GUIDE, TimeUnit.MINUTES.toMillis(1L));
                    }
                }

                // Runs off the main thread and performs either a weather refresh or the unlock
                // banner, never both.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (((WeatherHelper.WeatherRefreshHelper) null).shouldRequestRefresh()
                                && WeatherPushNoticeActivity.isMutexAvailable()) {
                            ((WeatherHelper.WeatherRefreshHelper) null).requestRefreshService(CoreService.this);
                        } else {
                            AutoCleanHelper.showUnlockBanner(CoreService.this);
                        }
                    }
                });

                // Restarts the polling timer that screen-off cancelled.
                startAppLockMonitor();
                if (AppUtils.isAppForeground() && !NavigationAdController.isExemptActivity(ActivityUtils.getTopActivity())) {
                    // unlocked status, check background enter the navigation monitoring
                    NavigationAdController.checkBackgroundNavigation();
                }
            }
        }
    }

    /**
     * Static, so a queued message holds no reference to the service. Created with the no-argument
     * constructor in onCreate, so it uses the main looper.
     */
    private static class GuideHandler extends Handler {
        public static final int MSG_SHOW_GUIDE = 100;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_GUIDE:
                    AutoCleanGuideActivity.start(ActivityTracker.getContext());
                    break;

                default:
                    break;
            }
        }
    }

    private void scanAlbumDeletePaths() {
        // Example: a configured value "/A,/B" watches two directories under the external storage
        // root; an empty value falls back to RecycleBinPaths.TRASH_PATHS.
        String dirPaths = CleanConfig.getDelAlbumPath();
        if (!TextUtils.isEmpty(dirPaths)) {
            watchDirectories(dirPaths.split(","));
        } else {
            watchDirectories(RecycleBinPaths.TRASH_PATHS);
        }
    }

    public static final String ACTION_PIC_SCAN_ON_EXTERNAL = "action_start_pic_scan_on_external";

    private void scheduleExternalScan() {
        // The media query below needs mounted external storage; otherwise no picture directory is
        // watched.
        if (!TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
            return;
        }
        ThreadUtils.execute(() -> watchLatestPicDir());
    }

    private void showExternalPicGuide() {
        // Nothing is shown while the picture cleaner is already on top.
        if (ActivityUtils.getTopActivity() instanceof PicCleanActivity) {
            return;
        }

        PicCleanManager manager = PicCleanManager.getInstance();
        if (manager.isScanEnded() && manager.isScanning()) {
            ExternalPicScanGuideActivity.start(this);
        } else {
            // Otherwise the guide waits for the scan: the listener's updateEnd starts it once
            // refreshContent finishes, and its other callbacks do nothing.
            manager.setListener(new DataUpdateListener() {
                @Override
                public void update(boolean onlyUpdateSize) {

                }

                @Override
                public void updateEnd() {
                    ExternalPicScanGuideActivity.start(CoreService.this);
                }

                @Override
                public void removeEnd() {

                }
            });
            manager.refreshContent();
        }
    }

    private void watchLatestPicDir() {
        // Without storage permission the media query would fail, so no directory is watched.
        if (!PermissionManager.hasStoragePermissions(this)) {
            return;
        }
        Cursor cursor = null;
        String bucketPath = "";
        String[] projections = new String[]{
                MediaStore.Images.ImageColumns._ID,                 // image's unique ID
                MediaStore.Images.ImageColumns.DATA,                // =_data，means image storage path
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME  // the folder name of this image
        };
        ContentResolver cr = getContentResolver();
        if (cr == null) {
            return;
        }
        try {
            // Rows come back by descending _ID, and the loop stops at the first image whose
            // resolved folder counts as a target album; its parent directory becomes bucketPath.
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, null, null, MediaStore.Images.ImageColumns._ID + " DESC");
            if (cursor == null) {
                return;
            }
            String bucketDisplayName = "";
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                bucketDisplayName = ImageClassifier.resolveFolderName(this, path, bucketDisplayName);
                if (ImageClassifier.isTargetAlbum(bucketDisplayName)) {
                    bucketPath = new File(path).getParent();
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        if (TextUtils.isEmpty(bucketPath)) {
            return;
        }
        try {
            // The observer is built only once, so later calls restart it on its first path even if
            // a newer matching image lives elsewhere.
            if (externalPicObserver == null) {
                externalPicObserver = new ExternalPicObserver(bucketPath);
            }
            externalPicObserver.startWatching();
        } catch (Throwable e) {
            // do nothing
        }
    }

    /**
     * Only non-empty paths whose directory exists get an observer. Each loop pass below fills the
     * next slot and submits a runnable that starts every non-null slot, so with three directories
     * three runnables run, each starting all three.
     */
    private void watchDirectories(String[] dirPaths) {
        if (dirPaths != null) {
            for (String dirPath : dirPaths) {
                if (!TextUtils.isEmpty(dirPath)) {
                    // The entry is appended to the storage root as is, so each entry must begin
                    // with a path separator.
                    String fullDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + dirPath;
                    File dirFile = new File(fullDirPath);
                    if (dirFile.exists()) {
                        AlbumFileObserver diretoryObserver = new AlbumFileObserver(fullDirPath);
                        watchedObservers.add(diretoryObserver);
                    }

                }
            }
        }

        if (!EmptyUtils.isCollectionEmpty(watchedObservers)) {
            for (int i = 0; i < watchedObservers.size(); i++) {
                if (i == 0) {
                    recycleBinObserver1 = watchedObservers.get(0);
                } else if (i == 1) {
                    recycleBinObserver2 = watchedObservers.get(1);
                } else if (i == 2) {
                    recycleBinObserver3 = watchedObservers.get(2);
                } else if (i == 3) {
                    recycleBinObserver4 = watchedObservers.get(3);
                }
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (recycleBinObserver1 != null) {
                            recycleBinObserver1.startWatching();
                        }
                        if (recycleBinObserver2 != null) {
                            recycleBinObserver2.startWatching();
                        }
                        if (recycleBinObserver3 != null) {
                            recycleBinObserver3.startWatching();
                        }
                        if (recycleBinObserver4 != null) {
                            recycleBinObserver4.startWatching();
                        }
                    }
                });
            }
        }
    }

    private void clearScreenListener() {
        // Later screen events are then no longer forwarded to a listener.
        this.screenStateListener = null;
    }

    public static class WifiReceiver extends BroadcastReceiver {

        /**
         * Encodes the state for EventBus subscribers: 1 for connected Wi-Fi, 2 for any other
         * connected network, 3 for no connection or a null info.
         */
        private void postNetworkState(NetworkInfo networkInfo) {
            IntHolder networkStatus = new IntHolder();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                    networkStatus.value = 1;
                } else {
                    networkStatus.value = 2;
                }
            } else {
                networkStatus.value = 3;
            }
            EventBus.getDefault().post(networkStatus);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            // Only CONNECTIVITY_ACTION is acted on; the two Wi-Fi actions also in the filter reach
            // this method but match no branch.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connecmanager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connecmanager == null) {
                    return;
                }
                NetworkInfo networkInfo = NetworkInfoUtil.getActiveNetworkInfoSafe(connecmanager);
                // The Wi-Fi safety check runs only for a connected network whose type name equals
                // WIFI, ignoring case.
                if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    String typeName = networkInfo.getTypeName();
                    if (typeName != null && typeName.equalsIgnoreCase("WIFI")) {
                        WifiSafetyHelper.startWifiCheckIfNeeded();
                    }
                }
                // Posted on every connectivity change, including disconnects and a null network
                // info.
                postNetworkState(networkInfo);
            }
        }
    }
}
