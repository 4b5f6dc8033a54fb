package com.app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.util.PreferenceUtil;
import com.zenretec.util.notificationmanage.NotificationHandleService;

/**
 * Builds the resident notification that CoreService keeps in the foreground, from a snapshot of
 * the resident model. The last builder is kept: the fast and cached builds only refresh its texts
 * and colour, the rebuilds start a new one.
 */
public class ResidentNotificationHelper {

    private static final String KEY_HONGBAO_ACTIVE = "key_hongbao_active";

    private static NotificationCompat.Builder cachedBuilder;

    /**
     * While the red-packet campaign is on, the WeChat entry keeps its red-packet icon.
     */
    public static boolean isHongbaoActive() {
        return PreferenceUtil.get(KEY_HONGBAO_ACTIVE, false);
    }

    public static Notification createNotification(ResidentModelSnapshot snapshot) {
        return build(snapshot, true);
    }

    public static Notification rebuildCachedNotification(ResidentModelSnapshot snapshot) {
        return build(snapshot, true);
    }

    public static Notification updateAndRebuildNotification(ResidentModelSnapshot snapshot) {
        return build(snapshot, true);
    }

    public static Notification buildCachedNotification(ResidentModelSnapshot snapshot) {
        return build(snapshot, false);
    }

    public static Notification buildCachedNotificationFast(ResidentModelSnapshot snapshot) {
        return build(snapshot, false);
    }

    private static synchronized Notification build(ResidentModelSnapshot snapshot, boolean fresh) {
        if (snapshot == null) {
            return null;
        }
        Context context = ActivityTracker.getContext();
        if (fresh || cachedBuilder == null) {
            Intent intent = new Intent(context, NotificationHandleService.class);
            intent.setAction(NotificationHandleService.ACTION_CLEAN);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            cachedBuilder = com.zenretec.targetsdk.NotificationHelper.newNotificationBuilder("resident")
                    .setSmallIcon(R.drawable.resident_notification_icon)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_LOW);
        }
        cachedBuilder.setWhen(System.currentTimeMillis())
                .setContentTitle("内存已用 " + snapshot.getMemoryPercent() + "%")
                .setContentText(snapshot.getRubbishSize())
                .setColor(snapshot.getSkinColor())
                .setNumber(snapshot.getUpgradeCount());
        return cachedBuilder.build();
    }
}
