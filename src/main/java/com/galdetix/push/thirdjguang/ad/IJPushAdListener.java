package com.galdetix.push.thirdjguang.ad;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * In-app message (ad) events of JPush.
 */
public interface IJPushAdListener {

    void onInAppMessageClick(Context appContext, NotificationMessage message);

    void onInAppMessageUnShow(Context appContext, NotificationMessage message);

    void onInAppMessageArrived(Context appContext, NotificationMessage message);

    void onPullInAppResult(Context appContext, JPushMessage jPushMessage);

    boolean isNeedShowNotification(Context appContext, NotificationMessage message, String tag);

    boolean isNeedShowInAppMessage(Context appContext, NotificationMessage message, String tag);
}
