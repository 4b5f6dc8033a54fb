/*
 * Plain holder for one notification entry: a view or icon id, a title and the Intent to fire; each
 * constructor sets a different subset of these fields.
 */
package com.zenretec.util.notificationmanage;

import android.content.Intent;

public  class NotificationItem {
    public int viewId;
    public int iconId;
    public String title;
    public Intent intent;

    public NotificationItem() {
    }

    public NotificationItem(int viewId, Intent intent) {
        this.viewId = viewId;
        this.intent = intent;
    }

    public NotificationItem(int iconId, Intent intent, String title) {
        this.iconId = iconId;
        this.intent = intent;
        this.title = title;
    }
}
