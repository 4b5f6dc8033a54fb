package com.zenretec.ui.notifyclean;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;

import com.zenretec.os.ActivityTracker;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the notifications the clean service has taken from the shade, newest first.
 */
public class NotifyCleanManager {

    private static final NotifyCleanManager INSTANCE = new NotifyCleanManager();

    private final ArrayList<NotificationInfo> notifications = new ArrayList<>();
    private boolean listenerBound;
    private boolean cleanAll;
    private boolean cleanFinished;

    private NotifyCleanManager() {
    }

    public static NotifyCleanManager getInstance() {
        return INSTANCE;
    }

    /**
     * A notification listener needs API 18.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean isNotifyCleanEnabled() {
        return isSupported() && CleanConfig.isNotificationCleanBackOp();
    }

    public static boolean isResidentEnabled() {
        return isNotifyCleanEnabled() && CleanConfig.isNotificationCleanNotificationOp();
    }

    public static boolean isCleanEnabled() {
        return isNotifyCleanEnabled() && CleanConfig.isEnableCleanNotification();
    }

    public static boolean isNotifyOpen() {
        return isCleanEnabled() && CommonUtils.isNotificationListenerEnabled();
    }

    /**
     * Without listener access the guide asks for it first.
     */
    public static void startNotifyClean(Activity activity, int entranceType, boolean autoClean) {
        if (activity == null || !isNotifyCleanEnabled()) {
            return;
        }
        if (CommonUtils.isNotificationListenerEnabled()) {
            NotifyCleanDetailActivity.launch(activity, entranceType, autoClean);
        } else {
            NotificationGuideActivity.start(activity);
        }
    }

    /**
     * Asks the system to bind the listener again when cleaning is open but the service is not
     * running.
     */
    public void start() {
        if (!isNotifyOpen() || NotificationCleanService.serviceRunning || listenerBound) {
            return;
        }
        Context context = ActivityTracker.getContext();
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                NotificationListenerService.requestRebind(new ComponentName(context, NotificationCleanService.class));
            } catch (Throwable t) {
            }
        }
    }

    public void setListenerBound(boolean bound) {
        listenerBound = bound;
    }

    /**
     * Once listener access is withdrawn the held notifications can no longer be cleaned.
     */
    public void onServiceUnbind(Context context) {
        if (!CommonUtils.isNotificationListenerEnabled()) {
            synchronized (notifications) {
                notifications.clear();
            }
        }
    }

    public void addNotification(NotificationInfo info) {
        if (info == null) {
            return;
        }
        synchronized (notifications) {
            notifications.add(0, info);
        }
    }

    public void setNotifications(ArrayList<NotificationInfo> list) {
        synchronized (notifications) {
            notifications.clear();
            if (list != null) {
                notifications.addAll(list);
            }
        }
    }

    /**
     * A copy, so callers may change it freely.
     */
    public ArrayList<NotificationInfo> getNotifications() {
        synchronized (notifications) {
            return new ArrayList<>(notifications);
        }
    }

    public int getCount() {
        synchronized (notifications) {
            return notifications.size();
        }
    }

    public void clearNotifications(Context context, boolean finished) {
        synchronized (notifications) {
            notifications.clear();
        }
        if (finished) {
            cleanFinished = true;
        }
    }

    /**
     * Drops the held notifications of a package whose notifications are no longer cleaned.
     */
    public void disableNotify(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        synchronized (notifications) {
            Iterator<NotificationInfo> iterator = notifications.iterator();
            while (iterator.hasNext()) {
                if (pkgName.equals(iterator.next().pkg)) {
                    iterator.remove();
                }
            }
        }
        NotificationCleanService.postUpdateEvent(ActivityTracker.getContext());
    }

    public void prepareClean() {
        cleanAll = false;
        cleanFinished = false;
    }

    public void cleanAll() {
        cleanAll = true;
    }

    /**
     * With all set, every held notification counts as cleaned and is dropped.
     */
    public void setCleanAll(Context context, boolean all) {
        cleanAll = all;
        if (all) {
            clearNotifications(context, true);
        }
    }

    public void markCleaned() {
        cleanFinished = true;
    }

    public void setCleanFinished(Context context, boolean finished) {
        cleanFinished = finished;
    }

    /**
     * After the user opened the settings from the skipped hint, the hint is not shown again until
     * the service skips another notification.
     */
    public void markSettingsClicked() {
        NotificationCleanService.notificationSkipped = false;
    }
}
