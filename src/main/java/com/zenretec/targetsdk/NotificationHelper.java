/*
 * Creates notification builders and the three notification channels they can target.
 * newNotificationBuilder takes one of the CHANNEL_* ids. On API 26 and up it builds through the
 * channel-aware constructor; below that, or when that path fails, it uses the constructor without
 * a channel. createNotificationChannels registers the channels under those same ids, with the
 * CHANNEL_NAME_* strings as their user-visible names. Both builder paths use
 * ActivityTracker.getContext() rather than a context passed in.
 */
package com.zenretec.targetsdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenretec.os.ActivityTracker;

public class NotificationHelper {

    public static final String CHANNEL_NAME_RESIDENT = "常驻快捷工具";
    public static final String CHANNEL_NAME_MESSAGE = "消息提示";
    public static final String CHANNEL_NAME_WEATHER = "天气信息";

    public static final String CHANNEL_NORMAL = "normal";
    public static final String CHANNEL_RESIDENT = "resident";
    public static final String CHANNEL_WEATHER = "weather";

    public static NotificationCompat.Builder newNotificationBuilder(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // The constructor is looked up reflectively by its (Context, String) signature;
                // any Throwable, such as a missing constructor, falls through to the
                // single-argument builder.
                return (NotificationCompat.Builder) Class.forName("androidx.core.app.NotificationCompat$Builder")
                        .getConstructor(Context.class, String.class)
                        .newInstance(ActivityTracker.getContext(), channelId);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // This builder carries no channel id; it is also the result below API 26.
        return new NotificationCompat.Builder(ActivityTracker.getContext());
    }

    public static void createNotificationChannels(Context context) {

        // NotificationChannel exists only from API 26, so earlier versions and a null context do
        // nothing.
        if (null == context || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        final NotificationChannel residentChannel = new NotificationChannel(CHANNEL_RESIDENT, CHANNEL_NAME_RESIDENT,
                NotificationManager.IMPORTANCE_LOW);

        final NotificationChannel normalChannel = new NotificationChannel(CHANNEL_NORMAL, CHANNEL_NAME_MESSAGE,
                NotificationManager.IMPORTANCE_HIGH);
        // Only the high-importance message channel has vibration turned off here; the resident and
        // weather channels use low importance, which makes no sound.
        normalChannel.enableVibration(false);

        final NotificationChannel weatherChannel = new NotificationChannel(CHANNEL_WEATHER, CHANNEL_NAME_WEATHER,
                NotificationManager.IMPORTANCE_LOW);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null manager skips all three registrations.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(residentChannel);
            notificationManager.createNotificationChannel(normalChannel);
            notificationManager.createNotificationChannel(weatherChannel);
        }
    }
}
