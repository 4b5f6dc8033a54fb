package com.galdetix.push.common.interfaces;

import android.content.Context;

import com.galdetix.push.common.client.PushClientType;

import java.util.Set;

/**
 * One push channel.
 */
public interface IPushApi {

    void init(Context context);

    void setDebug(boolean debug);

    boolean isPushStopped(Context context, PushClientType type);

    void checkTagBindState(Context context, int sequence, String tag);

    void startPush(Context context);

    void stopPush(Context context);

    String getRegistrationID(Context context);

    void getAllTags(Context context, int sequence);

    void cleanTags(Context context, int sequence);

    void addTags(Context context, int sequence, Set<String> tags);

    void setTags(Context context, int sequence, Set<String> tags);

    void deleteTags(Context context, int sequence, Set<String> tags);

    void getAlias(Context context, int sequence);

    void setChannel(Context context, String channel);

    void setAlias(Context context, int sequence, String alias);

    void deleteAlias(Context context, String alias, int sequence);

    PushClientType getPushClientType();

    void setLatestNotificationNumber(Context context, int number);

    void sendFeedbackMessage(Context context, String taskId, String messageId, int actionId);

    void clearNotificationById(Context context, int notificationId);

    void clearAllNotifications(Context context);
}
