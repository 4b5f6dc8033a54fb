/*
 * Singleton that puts the boost widget or shortcut on the home screen and reports when it appears.
 * On API 26+ createShortcut asks AppWidgetManager to pin the widget and registers a receiver for
 * the success broadcast. One second later a background HandlerThread checks back on the main
 * thread by running the older shortcut flow. That flow, also used directly below API 26, waits 800
 * ms and checks whether the shortcut exists, then either reports success or opens
 * overlay-permission settings with a tip, remembering the request so onHomeTabResumed can retry
 * once. Success goes out as a statistics event plus a ShortcutActionEvent on EventBus.
 */
package com.zenretec.ui.shortcut.icon;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.settings.view.AuthorityTipSingleModeDialog;
import com.zenretec.ui.shortcut.icon.broadcast.BoostWidgetProvider;
import com.zenretec.ui.shortcut.icon.broadcast.create.WidgetCreateReceiver;
import com.zenretec.util.ShortcutHelper;
import com.zenretec.util.ShortcutUtils;
import com.zenretec.util.PermissionHelper;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.AppUtil;
import com.zenretec.util.PreferenceUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class BoostShortcutManager {
    /**
     * Preference file name; the key inside it is this name plus the shortcut type, set when a
     * device brand's shortcut is assumed to be created.
     */
    private static final String PREF_KEY_CREATE_SUCCESS = "file_shortcut_create_sure_success";
    private final Context appContext;
    private ShortcutCheckHandler checkHandler;
    private WidgetCreateReceiver createReceiver;

    /**
     * Set by showShortcutTipFlow and read and cleared once by onHomeTabResumed.
     */
    private int pendingType;
    private boolean pendingGuidePermission;

    private BoostShortcutManager() {
        appContext = ActivityTracker.getContext();
    }

    public static BoostShortcutManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only type 1 has a widget class; any other type gives null, which makes createShortcut stop
     * on API 26+.
     */
    private ComponentName getWidgetComponent(int widgetType) {
        Class<?> widgetClass = null;
        if (widgetType == 1) {
            widgetClass = BoostWidgetProvider.class;

        }
        return widgetClass == null ? null : new ComponentName(appContext, widgetClass);
    }

    private void checkAndCreateShortcut(final String shortcutTitle, final int type, final boolean needGuidePermission) {
        if (TextUtils.isEmpty(shortcutTitle)) {
            return;
        }
        // After an 800 ms delay on the main thread, it looks for a pinned shortcut (API 26+) or an
        // installed shortcut with this title, and reports success if one is found.
        ThreadUtils.executeOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= Build.VERSION_CODES.O) {
                    if (ShortcutHelper.hasPinnedShortcut(appContext, shortcutTitle)) {
                        notifyCreated();
                    } else {
                        showShortcutTipFlow();
                    }
                } else {
                    if (!ShortcutUtils.isShortcutExist(appContext, shortcutTitle, appContext.getPackageName())) {
                        // 判断是否是Coolpad手机
                        boolean isCoolpad = "Coolpad".equalsIgnoreCase(DeviceInfo.getBrand()) ||
                                ("oppo".equalsIgnoreCase(DeviceInfo.getBrand()) && sdk == 19);
                        if (!isCoolpad) {
                            showShortcutTipFlow();
                        } else {
                            PreferenceUtil.putValue(PREF_KEY_CREATE_SUCCESS, PREF_KEY_CREATE_SUCCESS + type, true);
                            notifyCreated();
                        }
                    } else {
                        notifyCreated();
                    }
                }
            }

            private void showShortcutTipFlow() {
                final Activity activity = ActivityTracker.getInstance().getResumedActivity();
                // Nothing happens without a resumed activity or when guidance is not wanted;
                // otherwise the pending flag and type let onHomeTabResumed retry after the user
                // comes back from settings.
                if (activity == null) {
                    return;
                }
                if (!needGuidePermission) {
                    return;
                }
                pendingGuidePermission = true;
                pendingType = type;
                PermissionHelper.openOverlayPermissionSettings(appContext);
                AuthorityTipSingleModeDialog.showShortcutTip();
            }

            private void notifyCreated() {
                reportWidgetCreated(type);
            }
        }, 800);
    }

    private void scheduleWidgetCheck(int type, boolean needGuidePermission) {
        // Cancelling first keeps a single pending check per type; it may also quit an idle thread,
        // which is then recreated just below.
        cancelWidgetCheck(type);
        if (checkHandler == null) {
            HandlerThread handlerThread = new HandlerThread("widget-check-thread");
            handlerThread.start();
            checkHandler = new ShortcutCheckHandler(handlerThread.getLooper(), this);
        }
        Message message = Message.obtain();
        // The type is the message code so cancelWidgetCheck can remove it; the Boolean travels in
        // obj.
        message.what = type;
        message.obj = needGuidePermission;
        checkHandler.sendMessageDelayed(message, 1000);
    }

    public static void reportWidgetCreated(int type) {
        StatisticEvent.Builder builder = new StatisticEvent.Builder()
                .setActionId("success");
        
        // Only type 1 fills in type, page and position; every call still sends the event and posts
        // a ShortcutActionEvent carrying the type.
        if (type == 1) {
            builder.setType("cleanTab")
                    .setPageName("main")
                    .setPosition("desktop");
        }
        if (builder != null) {
            StatisticSpec.sendNewEvent(builder.build());
            ShortcutActionEvent event = new ShortcutActionEvent(ShortcutActionEvent.ACTION_CREATED);
            event.setWidgetType(type);
            EventBus.getDefault().post(event);
        }
    }

    private static class SingletonHolder {
        public final static BoostShortcutManager INSTANCE = new BoostShortcutManager();
    }

    public void createShortcut(int shortcutType, boolean needGuidePermission) {
        if (appContext == null) {
            return;
        }
        // Returns early when AppUtil.isFastClick(1000) reports a repeated click.
        if (AppUtil.isFastClick(1000)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 26) {
            ComponentName componentName = getWidgetComponent(shortcutType);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
            if (componentName == null || appWidgetManager == null) {
                return;
            }
            PendingIntent successCallback = null;
            // The success broadcast is prepared only when pin requests are supported; without it
            // no receiver is registered and only the delayed check follows up.
            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                Intent intent = new Intent();
                intent.setAction("ACTION_CREATE_BOOST_WIDGET");
                successCallback = PendingIntent.getBroadcast(appContext, 0 /* no requestCode */,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // A receiver from an earlier request is unregistered first, so this manager keeps at
            // most one registered.
            if (createReceiver != null) {
                appContext.unregisterReceiver(createReceiver);
                createReceiver = null;
            }
            if (successCallback != null) {
                createReceiver = new WidgetCreateReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("ACTION_CREATE_BOOST_WIDGET");
                appContext.registerReceiver(createReceiver, filter);
                createReceiver.setReportType(shortcutType);
            }
            // The check is scheduled before the pin request and still runs the older shortcut flow
            // one second later, unless cancelWidgetCheck is called for this type first.
            scheduleWidgetCheck(shortcutType, needGuidePermission);
            appWidgetManager.requestPinAppWidget(componentName, null, successCallback);
        } else {
            createShortcutWithTitle(shortcutType, needGuidePermission);
        }
    }

    private void doCreateShortcut(int shortcutType, boolean needGuidePermission) {
        createShortcutWithTitle(shortcutType, needGuidePermission);

    }

    private void createShortcutWithTitle(int shortcutType, boolean needGuidePermission) {
        // For types other than 1 the title stays empty and checkAndCreateShortcut returns without
        // doing anything.
        String title = "";
        if (shortcutType == 1) {
            title = ShortcutHelper.addDesktopBoostShortcut(appContext);

        }
        checkAndCreateShortcut(title, shortcutType, needGuidePermission);
    }


    // 取消桌面快捷方式的检测，该任务运行在其他线程中
    public void cancelWidgetCheck(int shortcutType) {
        if (checkHandler != null) {
            checkHandler.removeMessages(shortcutType);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Looper.getQueue() 需要 API 23
                return;
            }
            // This looper belongs to the check handler's own thread; if its queue is idle after
            // the removal, the thread is quit and the handler dropped, so scheduleWidgetCheck
            // builds a new one.
            Looper mainLooper = checkHandler.getLooper();
            if (mainLooper != null) {
                MessageQueue messageQueue = mainLooper.getQueue();
                if (messageQueue == null || messageQueue.isIdle()) {
                    mainLooper.quit();
                    checkHandler = null;
                }
            }
        }
    }

    public boolean isWidgetCreated(int shortcutType) {
        if (appContext == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= 26) {
            String shortCutId = "";
            // On API 26+ a pinned shortcut with this id or any placed widget instance counts as
            // created; if AppWidgetManager is null the method falls through to false.
            if (shortcutType == 1) {
                shortCutId = "desktopBoostShortCut";
            }
            if (ShortcutHelper.hasPinnedShortcut(appContext, shortCutId)) {
                return true;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
            if (null != appWidgetManager) {
                int[] appWidgetIDs = appWidgetManager.getAppWidgetIds(getWidgetComponent(shortcutType));
                return !EmptyUtils.isIntArrayEmpty(appWidgetIDs);
            }

        } else {
            // Below API 26 any of three signals counts: a shortcut with this title, the stored
            // success flag, or the CleanConfig flag, whose key is empty for types other than 1.
            String shortCutTitle = "";
            if (shortcutType == 1) {
                shortCutTitle = appContext.getString(R.string.desktop_widget_boost_title);
            }
            // 优先判断是否有用户手动创建桌面快捷方式
            if (ShortcutUtils.isShortcutExist(appContext, shortCutTitle, appContext.getPackageName())) {
                return true;
            }
            // 判断是否是Coolpad、OPPO手机
            if (PreferenceUtil.getValue(PREF_KEY_CREATE_SUCCESS, PREF_KEY_CREATE_SUCCESS + shortcutType, false)) {
                return true;
            }

            boolean widgetDeleteFlag = CleanConfig.isBooleanPrefOn(shortcutType == 1 ? "key_boost_widget_created_flag" : "");
            if (widgetDeleteFlag) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only Coolpad devices clear the stored flags, and the whole file goes, so the flag for every
     * type is removed.
     */
    public void resetCoolpadFlag() {
        if ("Coolpad".equalsIgnoreCase(DeviceInfo.getBrand()))
            PreferenceUtil.clearFile(PREF_KEY_CREATE_SUCCESS);
    }


    public void onHomeTabResumed(Activity activity) {
        // The flag is read and cleared first so the retry happens at most once per guided request,
        // and false is passed so the retry never opens settings again.
        boolean needShowGuide = pendingGuidePermission;
        pendingGuidePermission = false;
        if (!needShowGuide) {
            return;
        }
        if (!(activity instanceof HomeTabActivity)) {
            return;
        }
        createShortcut(pendingType, false);
    }


    /**
     * Runs on the background check thread, holds the manager weakly, and hands the actual work to
     * the main thread.
     */
    private static class ShortcutCheckHandler extends Handler {
        private final WeakReference<BoostShortcutManager> helperRef;

        public ShortcutCheckHandler(Looper looper, BoostShortcutManager helper) {
            super(looper);
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || helperRef == null) {
                return;
            }
            final BoostShortcutManager helper = helperRef.get();
            if (helper == null) {
                return;
            }
            final int what = msg.what;
            Object msgObj = msg.obj;
            // A missing or non-Boolean obj defaults to showing the guide.
            boolean needGuidePermission = true;
            if (msgObj instanceof Boolean) {
                needGuidePermission = (boolean) msgObj;
            }
            final boolean needGuide = needGuidePermission;
            ThreadUtils.executeOnMain(() -> {
                // Skips the check when no activity is resumed.
                final Activity activity = ActivityTracker.getInstance().getResumedActivity();
                if (activity == null) {
                    return;
                }
                if (helper != null) {
                    helper.doCreateShortcut(what, needGuide);
                }
            });
        }
    }
}
