/*
 * Collects clearable notifications posted by other apps into NotificationInfo entries kept by
 * NotifyCleanManager, cancels the originals from the shade, and shows the gathered list as this
 * service's own foreground notification with id 265. Notifications already active are swept by
 * refreshForegroundNotification, which runs from onListenerConnected or from the first
 * onNotificationPosted after a bind; later notifications are handled one at a time through
 * buildNotificationInfo. Start-command actions and EventBus events open the home screen, run a
 * full clean, or rebuild or drop the foreground notification. When a notification with id 265 from
 * a fixed package is removed, the collected list is cleared. The static flags serviceRunning,
 * notificationSkipped and listenerConnected are public or shared state read across calls.
 */
package com.zenretec.ui.notifyclean;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.app.core.EmptyHolder2;
import com.app.core.FloatingNotifyPanel;
import com.app.core.ResidentNotifier;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.ActivityStackUtil;
import com.zenretec.library.util.AndroidVersion;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.daemon.KeepAliveManager;
import com.zenretec.ui.home.HomeLaunchHelper;
import com.zenretec.ui.settings.SettingUtils;
import com.zenretec.ui.weather.WeatherHelper;
import com.zenretec.util.ActivityUtils;
import com.zenretec.util.AppUtils;
import com.zenretec.util.CommonUtils;
import com.zenretec.util.notificationmanage.residentnotification.view.AccelerateActivity;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.shortcutbadger.ShortcutBadgeHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TargetApi(18)
public class NotificationCleanService extends NotificationListenerService {
    /**
     * Notifications whose group equals RANKER_GROUP_TAG or RANKER_BUNDLE_KEY are never collected,
     * and updateNotificationCount skips the tags "ranker_group" and "ranker_group1" by literal,
     * which match the first two constants.
     */
    public static final String RANKER_GROUP_TAG = "ranker_group";
    public static final String RANKER_GROUP1_TAG = "ranker_group1";
    public static final String RANKER_BUNDLE_KEY = "ranker_bundle";

    /**
     * Intent actions handled by onStartCommand; ACTION_UPDATE is also reached through
     * NotificationUpdateEvent.
     */
    public static final String ACTION_CLEAN = "action.2345.notification_clean";
    public static final String ACTION_LIST = "action.2345.notification_list";
    public static final String ACTION_UPDATE = "action.2345.notification_update";
    /**
     * serviceRunning is true from onCreate or onStartCommand until onDestroy; notificationSkipped
     * is reset by each sweep and set when a package is filtered out as ignored or installed and
     * not whitelisted.
     */
    public static boolean serviceRunning;
    public static boolean notificationSkipped;
    /**
     * Static, so the one-time sweep in onNotificationPosted runs once per bind cycle; onUnbind
     * clears it.
     */
    private static boolean listenerConnected;
    private static final int notificationType = 2;
    /**
     * Created while the service is constructed, which happens on the main thread, so posted
     * runnables run on the main looper.
     */
    private Handler mainHandler = new Handler();

    public NotificationCleanService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // On API 20 and below, a test notification is posted one second later. It reaches
        // onNotificationPosted, whose first call after a bind runs the sweep that
        // onListenerConnected (marked as needing API 21) does on newer systems.
        NotifyCleanManager.getInstance().setListenerBound(true);
        if (Build.VERSION.SDK_INT <= 20) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        sendTestNotification();
                    } catch (Throwable t) {
                    }
                }
            }, 1000);
        }

        return super.onBind(intent);
    }

    /**
     * Posted with id 1 and auto-cancel. buildNotificationInfo cancels any id-1 notification whose
     * package resolves to the fixed package name and never collects it.
     */
    private void sendTestNotification() {
            NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        builder =
            com.zenretec.targetsdk.NotificationHelper.newNotificationBuilder("normal");
            builder.setContentTitle("Test notification").setAutoCancel(true).setShowWhen(true);
        if(null != notificationManager){
            notificationManager.notify(1, builder.build());
        }
    }

    @Override
    public void onCreate() {
        // Set before super so the flag is already true while the rest of creation runs.
        serviceRunning = true;
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        serviceRunning = false;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // After unregistering, the resident notification is redrawn from whatever list
        // NotifyCleanManager still holds, so it reflects the entries left when this service goes
        // away.
        ResidentNotifier.getInstance().refreshNotification(this, notificationType,
            WeatherHelper.getCachedWeather(), NotifyCleanManager.getInstance().getNotifications());
    }

    /**
     * API 21+ cancels by key; older systems need package, tag and id. Errors are swallowed, so a
     * failed cancel leaves the original in the shade while its entry is still kept.
     */
    private void dismissNotification(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= 21) {
                cancelNotification(sbn.getKey());
            } else {
                cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Handles the case where onListenerConnected did not run for this bind, for example on API
        // 20 and below, by sweeping active notifications once before handling this one.
        if (!listenerConnected) {
            refreshForegroundNotification();
            listenerConnected = true;
        }
        // The badge is recounted on every post, before this notification is collected or
        // cancelled.
        updateNotificationCount();
        NotificationInfo info = buildNotificationInfo(sbn);
        if (info != null) {
            NotifyCleanManager.getInstance().addNotification(info);
            // The foreground notification is rebuilt from the whole collected list, not just the
            // new entry. It is only shown when a new entry was actually added.
            Notification notification = ResidentNotifier.getInstance().buildNotification(this,
                NotifyCleanManager.getInstance().getNotifications());
            if (notification != null) {
                // 86400000 ms is 24 hours, so the floating panel is offered at most once a day.
                // The time is stored before posting, so later posts that same day skip the panel
                // even if the runnable then finds the app in the foreground and shows nothing.
                if (System.currentTimeMillis() - CleanConfig.getLastFloatPanelTime() > 86400000L
                    && CleanConfig.isFloatPanelEnabled()) {
                    if (AndroidVersion.isSupported()) {
                        CleanConfig.setLastFloatPanelTime(System.currentTimeMillis());
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (AndroidVersion.isSupported() && !AppUtils.isAppForeground()) {
                                        FloatingNotifyPanel.create(ActivityUtils.getTopActivity());
                                    }
                                }
                            });
                        }
                    }
                }
                // Runs whether or not the panel was shown; id 265 is the same id that
                // onNotificationRemoved watches for.
                startForeground(265, notification);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        updateNotificationCount();
        // Removal of the id-265 notification from the fixed package triggers finishCleanup, which
        // clears the collected entries.
        if (sbn != null && "com.octopus.clean".equals(sbn.getPackageName())
            && sbn.getId() == 265) {
            finishCleanup();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Resets the static flag so the next bind sweeps active notifications again.
        listenerConnected = false;
        NotifyCleanManager.getInstance().setListenerBound(false);
        NotifyCleanManager.getInstance().onServiceUnbind(this);
        return super.onUnbind(intent);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onListenerConnected() {
        refreshForegroundNotification();
        listenerConnected = true;
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
    }

    /**
     * Acts only when at least one entry exists. The count is read before clearing so the event
     * carries the number removed; for example, 5 entries lead to a clear, foreground stopped, the
     * resident notification redrawn empty, and CleanCountEvent.count = 5.
     */
    private void finishCleanup() {
        int count = NotifyCleanManager.getInstance().getNotifications().size();
        if (count > 0) {
            NotifyCleanManager.getInstance().clearNotifications(this, true);
            stopForeground(true);
            ResidentNotifier.getInstance().refreshNotification(this, notificationType,
                WeatherHelper.getCachedWeather(),
                NotifyCleanManager.getInstance().getNotifications());
            CleanCountEvent mCleanCountEvent= new CleanCountEvent();
            mCleanCountEvent.count = count;
            EventBus.getDefault().post(mCleanCountEvent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, skips every action and only sends the keep-alive
        // notice.
        serviceRunning = true;
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CLEAN.equals(action)) {
                // When the clean page is preferred, the shade is collapsed and the home screen
                // opened. If the top activity is already the guide or detail screen, the early
                // return also skips the statistic and keep-alive notice below and returns
                // START_NOT_STICKY. Otherwise the clean runs in place.
                if (CleanConfig.shouldOpenCleanPage()) {
                    CommonUtils.collapseStatusBar(this);

                    String className = ActivityStackUtil.getTopActivityName(this);
                    if (NotificationGuideActivity.class.getName().equals(className)
                        || NotifyCleanDetailActivity.class.getName().equals(className)) {
                        return START_NOT_STICKY;
                    }

                    Intent homeIntent = new Intent();
                    homeIntent.putExtra("notification", 14);
                    HomeLaunchHelper.startNavigationExternal(this, homeIntent);
                } else {
                    runCleanup();
                }

                //埋点:点击统计
                String pageName = "notiQuickClean";
                String actionId = "click";
                String type = "notificationClean";
                String page = "quickClean";
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId(actionId).setType(type).setPosition(page).
                        setPageName(pageName).sendNow().build());
            } else if (ACTION_LIST.equals(action)) {
                // Unlike the clean branch, the statistic here is sent before the top-activity
                // check, so it is recorded even when navigation is skipped.
                CommonUtils.collapseStatusBar(this);

                //埋点:点击统计
                String pageName = "notiQuickClean";
                String actionId = "click";
                String type = "notificationClean";
                String page = "notificationClean";
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId(actionId).setType(type).setPosition(page).
                        setPageName(pageName).sendNow().build());

                //跳转去主页;
                String className = ActivityStackUtil.getTopActivityName(this);
                if (NotificationGuideActivity.class.getName().equals(className)
                    || NotifyCleanDetailActivity.class.getName().equals(className)) {
                    return START_NOT_STICKY;
                }

                Intent homeIntent = new Intent();
                homeIntent.putExtra("notification", 3);
                HomeLaunchHelper.startNavigationExternal(this, homeIntent);

            } else if (ACTION_UPDATE.equals(action)) {
                // With entries present, the foreground notification is rebuilt. With none,
                // foreground is dropped and the resident notification redrawn from the empty list.
                if (NotifyCleanManager.getInstance().getNotifications().size() > 0) {
                    Notification notification = ResidentNotifier.getInstance().buildNotification(this,
                        NotifyCleanManager.getInstance().getNotifications());
                    if (notification != null) {
                        startForeground(265, notification);
                    }
                } else {
                    stopForeground(true);
                    ResidentNotifier.getInstance().refreshNotification(this, notificationType,
                        WeatherHelper.getCachedWeather(),
                        NotifyCleanManager.getInstance().getNotifications());
                }
            }
        }

        if (KeepAliveManager.isActivateEnabled("ActivateNotification")) {
            KeepAliveManager.notifyAliveWithType("ActivateNotification");
        }

        // Every path that reaches here asks to be restarted after being killed; only the early
        // returns above differ.
        return START_STICKY;
    }

    private void updateNotificationCount() {
        // 仅在华为、荣耀、Nova、vivo机型上更新通知角标
        String manufacturer = Build.MANUFACTURER;
        // Device makes outside this list return before reading active notifications, so the badge
        // is never touched on them.
        if (!"HONOR".equalsIgnoreCase(manufacturer) && !"HUAWEI".equalsIgnoreCase(
            manufacturer) && !"Nova".equalsIgnoreCase(manufacturer) && !"VIVO"
            .equalsIgnoreCase(manufacturer)) {
            return;
        }

        StatusBarNotification[] activeNotifications = getActiveNotifications();
        // A null or empty array leaves the badge as it was rather than setting it to zero.
        if (EmptyUtils.isArrayEmpty(activeNotifications)) {
            return;
        }

        // Counts only this app's own notifications, leaving out id 666 and the two ranker tags.
        // For example, four own notifications, one with id 666 and one tagged "ranker_group1",
        // give a badge of 2.
        int n = 0;
        for (StatusBarNotification sbn : activeNotifications) {
            if (sbn != null && TextUtils.equals(getPackageName(), sbn.getPackageName())
                && 666 != sbn.getId()) {
                String tag = sbn.getTag();
                if ("ranker_group".equals(tag) || "ranker_group1".equals(tag)) {
                    continue;
                }
                n++;
            }
        }
        ShortcutBadgeHelper.applyCount(this, n);
    }

    /**
     * Any caller can trigger a sweep this way. It only has an effect while a service instance is
     * registered, between onCreate and onDestroy.
     */
    public static void postRankerEvent() {
        EventBus.getDefault().post(new EmptyHolder2());
    }

    /**
     * The context is only null-checked. The event ends in onStartCommand with ACTION_UPDATE.
     */
    public static void postUpdateEvent(Context context) {
        if (context != null) {
            EventBus.getDefault().post(new NotificationUpdateEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EmptyHolder2 event) {
        refreshForegroundNotification();
    }

    public void refreshForegroundNotification() {
        try {
            notificationSkipped = false;
            // Entries rebuilt from the active notifications join those already caught, which
            // left the shade when they were caught. Errors are swallowed, leaving any earlier
            // foreground state as it was.
            ArrayList<NotificationInfo> list = buildNotificationInfos(getActiveNotifications());
            list.addAll(NotifyCleanManager.getInstance().getNotifications());
            NotifyCleanManager.getInstance().setNotifications(list);
            // Foreground is only started when the merged list is non-empty; an empty list never
            // stops it here.
            if (NotifyCleanManager.getInstance().getNotifications().size() > 0) {
                Notification notification = ResidentNotifier.getInstance().buildNotification(this,
                    NotifyCleanManager.getInstance().getNotifications());
                if (notification != null) {
                    startForeground(265, notification);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * A null array gives an empty list, and notifications that produce no entry are left out.
     */
    private ArrayList<NotificationInfo>
    buildNotificationInfos(final StatusBarNotification... sbns) {
        ArrayList<NotificationInfo> list = new ArrayList<>();
        if (sbns != null) {
            for (StatusBarNotification sbn : sbns) {
                NotificationInfo info = buildNotificationInfo(sbn);
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    private NotificationInfo buildNotificationInfo(StatusBarNotification sbn) {
        if (sbn == null) {
            return null;
        }
        // Non-clearable notifications are never collected or cancelled. Clearable ones pass a
        // chain of checks, and any failed check returns null and leaves the original in the shade.
        if (sbn.isClearable()) {
            if (!NotifyCleanManager.isCleanEnabled()) {
                return null;
            }
            if (!CleanConfig.isEnableCleanNotification()) {
                return null;
            }

            Notification notification = sbn.getNotification();
            if (notification == null) {
                return null;
            }

            Bundle extras = notification.extras;
            if (extras == null) {
                return null;
            }

            PendingIntent pendingIntent = notification.contentIntent;
            if (pendingIntent == null) {
                return null;
            }

            String pkg = sbn.getPackageName();
            ConcurrentHashMap<String, InstalledApp> installedSysApps =
                AppDataCenter.getInstance().getAllApps();
            // On API 21+, a group name that is a key in the all-apps map and differs from the
            // posting package replaces pkg. For example, a notification posted by A with group
            // "B", where B is known, is recorded, labelled, iconed and filtered as B.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String group = notification.getGroup();
                if (RANKER_GROUP_TAG.equals(group) || RANKER_BUNDLE_KEY.equals(group)) {
                    return null;
                }

                if (ActivityStackUtil.isNotEmpty(group)
                    && !group.equals(pkg) && installedSysApps.keySet().contains(group)) {
                    pkg = group;
                }
            }
            // The fixed package is never collected. Its id-1 notification is also cancelled.
            if ("com.octopus.clean".equals(pkg)) {
                if (sbn.getId() == 1) {
                    dismissNotification(sbn);
                }
                return null;
            }

            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE, "");
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT, "");

            String desc = "";
            // Only when title and text are both empty are the RemoteViews texts read. At least two
            // are needed, and the first two setText values become title and text.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {

                ArrayList<String> list = extractTexts(notification.contentView);
                if (list != null && list.size() >= 2) {
                    title = list.get(0);
                    text = list.get(1);
                }
            }

            try {
                PackageManager pm = getPackageManager();
                // A failed lookup leaves desc empty, so the entry keeps an empty appName.
                desc = pm.getApplicationLabel(pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA))
                    .toString();
            } catch (Throwable t) {
            }
            // A notification with no title and no resolvable label is dropped; otherwise the app
            // label stands in for a missing title.
            if (TextUtils.isEmpty(title)) {
                if (TextUtils.isEmpty(desc)) {
                    return null;
                } else {
                    // title为空时用app名称做为title显示
                    title = desc;
                }
            }

            Set<String> excluded = SettingUtils.getIgnoredPackages();
            Set<String> whitelisted = SettingUtils.getPackageWhitelist();
            ConcurrentHashMap<String, InstalledApp> set =
                AppDataCenter.getInstance().getInstalledApps();
            // A system-signed updated app is written into the installed-apps map itself, so it
            // counts as installed here and in later calls that read that map.
            InstalledApp app = AppDataCenter.getInstance().getUpdatedApps().get(pkg);
            if (app != null) {
                if (app.isSignedWithSysSignature) {
                    set.put(pkg, app);
                }
            }

            Set<String> collected = set != null ? set.keySet() : null;

            // Ignored packages are always skipped, even when whitelisted. Installed packages are
            // skipped unless whitelisted. Both set notificationSkipped.
            if (excluded != null && excluded.contains(pkg)) {
                notificationSkipped = true;
                return null;
            }
            if (collected != null && collected.contains(pkg)) {
                if (whitelisted != null && whitelisted.contains(pkg)) {
                } else {
                    notificationSkipped = true;
                    return null;
                }
            }

            NotificationInfo info = new NotificationInfo();
            info.pkg = pkg;
            info.title = title;
            info.content = text;
            info.intent = pendingIntent;
            info.time = sbn.getPostTime();
            info.appName = desc;
            try {
                // Icon priority is the package's app icon, then the notification's large icon,
                // then its small-icon resource. The resource is loaded from the posting package,
                // not a redirected group package. Failures leave info.icon unset.
                Bitmap icon = null;
                Parcelable parcelable = extras.getParcelable(Notification.EXTRA_LARGE_ICON);
                if (parcelable instanceof Bitmap) {
                    icon = (Bitmap) parcelable;
                }

                Bitmap appIcon = CommonUtils.getAppIconBitmap(this, info.pkg);
                if (appIcon != null) {
                    info.icon = appIcon;
                } else if (icon != null) {
                    info.icon = icon;
                } else {
                    int drawableId = extras.getInt(Notification.EXTRA_SMALL_ICON, 0);
                    info.icon = loadAppIcon(this, sbn.getPackageName(), drawableId);
                }
            } catch (Throwable t) {
            }

            // The original is cancelled only once an entry exists, so filtered notifications stay
            // in the shade.
            dismissNotification(sbn);

            return info;
        }
        return null;
    }

    /**
     * Reads the RemoteViews private action list by reflection and writes each action into a
     * Parcel. Only actions whose leading int is 2 are read: an int is skipped, then the method
     * name is read; for "setText" another int is skipped and the CharSequence read and trimmed.
     * Results keep action order. A null view returns null, and any error returns what was gathered
     * so far.
     */
    public ArrayList<String> extractTexts(RemoteViews contentView) {
        if (contentView == null){
            return null;
        }
        ArrayList<String> buf = new ArrayList<>();
        try {
            Field field = contentView.getClass().getDeclaredField("mActions");
            field.setAccessible(true);
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) field.get(contentView);
            for (Parcelable p : actions) {
                Parcel parcel = Parcel.obtain();
                try {
                    p.writeToParcel(parcel, 0);
                    parcel.setDataPosition(0);
                    int tag = parcel.readInt();
                    if (tag != 2) continue;
                    parcel.readInt();
                    String methodName = parcel.readString();
                    if (null == methodName) {
                        continue;
                    } else if (methodName.equals("setText")) {
                        parcel.readInt();
                        String text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim();
                        buf.add(text);
                    }
                } finally {
                    // Each Parcel is recycled in finally, including on continue and exceptions.
                    parcel.recycle();
                }
            }
        } catch (Throwable e) {
        }
        return buf;
    }

    /**
     * Loads a drawable id from the other package's resources. An id of 0 or a missing resource
     * throws, and a drawable that is not a BitmapDrawable fails the cast; all of these are caught
     * and return null.
     */
    private Bitmap loadAppIcon(Context context, String pkg, int drawable) {
        Drawable icon;
        try {
            Context theirContext = context.createPackageContext(pkg, 0);
            Resources resources = theirContext.getResources();
            icon = resources.getDrawable(drawable);
            if (icon != null) {
                return ((BitmapDrawable) icon).getBitmap();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Runs NotifyCleanManager's clean and mark before finishCleanup, whose clear, foreground stop
     * and event only happen if entries remain. The shade is then collapsed and AccelerateActivity
     * started.
     */
    private void runCleanup() {
        NotifyCleanManager.getInstance().cleanAll();
        NotifyCleanManager.getInstance().markCleaned();
        finishCleanup();
        CommonUtils.collapseStatusBar(this);
        AccelerateActivity.start(this, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationUpdateEvent event) {
        // Reuses the ACTION_UPDATE path of onStartCommand, which also sets serviceRunning and may
        // send the keep-alive notice. The returned start mode is ignored.
        onStartCommand(new Intent(ACTION_UPDATE), 0, 0);;
    }
}
