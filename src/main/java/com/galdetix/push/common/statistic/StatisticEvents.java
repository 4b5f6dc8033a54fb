package com.galdetix.push.common.statistic;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.galdetix.push.common.interfaces.IPushApi;
import com.galdetix.push.common.sdk.PushSdkManager;
import com.statistic2345.IWlbClient;
import com.app.core.PushLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Events of the push SDK, sent through StatisticSdk's client. Nothing is sent before init.
 */
public class StatisticEvents {

    public static void reportEvent(Context context, String event) {
        reportEvent(context, event, "", "", "", null);
    }

    public static void reportEvent(Context context, String event, String pageName, String position,
                                   String action, Map<String, String> extendProps) {
        IWlbClient client = StatisticSdk.getClient();
        if (context == null || client == null || TextUtils.isEmpty(event)) {
            return;
        }
        try {
            Map<String, String> props = new HashMap<>();
            if (extendProps != null) {
                props.putAll(extendProps);
            }
            if (!TextUtils.isEmpty(action)) {
                props.put("action", action);
            }
            client.newPropEvent(event).pageName(pageName).position(position)
                    .addExtendProps(props).send();
            PushLogger.debug("StatisticEvents " + event + " " + props);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The event name joins type, page, position and action with '_'.
     */
    public static void reportDetailEvent(Context context, String type, String pageName,
                                         String position, String action,
                                         Map<String, String> extendProps) {
        reportEvent(context, type + "_" + pageName + "_" + position + "_" + action, pageName,
                position, action, extendProps);
    }

    public static void reportMapEvent(Context context, String event, Map<String, String> extendProps) {
        reportEvent(context, event, "", "", "", extendProps);
    }

    public static void reportDeviceStatus(Application application) {
        Map<String, String> props = new HashMap<>();
        props.put("brand", Build.BRAND);
        props.put("model", Build.MODEL);
        props.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        reportMapEvent(application, "push_sdk_device_status", props);
    }

    public static void reportPushStatus(Application application) {
        Map<String, String> props = new HashMap<>();
        List<IPushApi> pushApiList = PushSdkManager.getInstance().getPushClientProxy().getPushApiList();
        for (IPushApi pushApi : pushApiList) {
            props.put(pushApi.getPushClientType().name().toLowerCase(),
                    String.valueOf(!TextUtils.isEmpty(pushApi.getRegistrationID(application))));
        }
        reportMapEvent(application, "push_sdk_push_status", props);
    }

    public static void reportSwitchStatus(Application application) {
        Map<String, String> props = new HashMap<>();
        props.put("notification",
                String.valueOf(NotificationManagerCompat.from(application).areNotificationsEnabled()));
        reportMapEvent(application, "push_sdk_switch_status", props);
    }
}
