package com.zenretec.ui.notifyclean;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * A notification taken from the shade by the clean service.
 */
public class NotificationInfo {
    public String pkg;
    public String appName;
    public CharSequence title;
    public CharSequence content;
    public PendingIntent intent;
    public long time;
    public Bitmap icon;
}
