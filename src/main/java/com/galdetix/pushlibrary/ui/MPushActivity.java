/*
 * Turns a tap on a push notification into a listener callback. The activity has no UI: in onCreate
 * it builds an MNotificationMessage from whatever the launching intent carries, reports the open,
 * and finishes. A bundle under "m_push_activity_bundle" supplies a ready serialized message.
 * Otherwise the message comes from the intent data URI string, from a system push object under
 * "key_message" loaded by reflection, or from the JSON string under "JMessageExtra". When a
 * listener is registered with PushSdkManager, it receives the message and a channel type, and
 * click statistics are then sent.
 */
package com.galdetix.pushlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.sdk.PushSdkManager;
import com.galdetix.push.common.statistic.StatisticEvents;
import com.app.core.PushLogger;
import com.app.core.PushReporter;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MPushActivity extends Activity {

    private static final String TAG = "MPushActivity";

    /**
     * Returns null only for empty input. A string that is not valid JSON is logged and yields an
     * empty MNotificationMessage, and absent keys leave their fields at defaults. Example:
     * {"msg_id":"7","rom_type":2} sets msgId to "7" and platform to 2 and nothing else.
     */
    private MNotificationMessage parseJsonMessage(final String messageJson) {
        if (TextUtils.isEmpty(messageJson)) {
            return null;
        }
        MNotificationMessage notificationMessage = new MNotificationMessage();
        try {
            JSONObject jsonObject = new JSONObject(messageJson);
            if (jsonObject.has("msg_id")){
                notificationMessage.msgId = jsonObject.optString("msg_id");
            }
            if (jsonObject.has("n_content")){
                notificationMessage.notificationContent = jsonObject.optString("n_content");
            }
            if (jsonObject.has("n_extras")){
                notificationMessage.notificationExtras = jsonObject.optString("n_extras");
            }
            if (jsonObject.has("n_title")){
                notificationMessage.notificationTitle = jsonObject.optString("n_title");
            }
            if (jsonObject.has("rom_type")){
                notificationMessage.platform = jsonObject.optInt("rom_type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationMessage;
    }

    /**
     * Reads the object's content string by calling getContent through reflection, so this code
     * does not need the defining class at compile time. Unlike parseJsonMessage, the id comes from
     * "_jmsgid_", and the title, content and extras sit nested under "m_content". Any reflection
     * or parse failure is logged, and the method still returns a non-null message with whatever
     * fields were filled before the failure.
     */
    private MNotificationMessage parseSystemPushMessage(final Object miPushMessage) {
        if (miPushMessage == null) {
            return null;
        }
        MNotificationMessage message = new MNotificationMessage();
        String localClassString = "";
        try {
            Method method = getMiPushMessageClass().getMethod("getContent");
            localClassString = (String) method.invoke(miPushMessage);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        PushLogger.debug("MPushActivity SystemPush, miPushMessage = " + localClassString);
        if (!TextUtils.isEmpty(localClassString)) {
            try {
                JSONObject messageObject = new JSONObject(localClassString);
                if (messageObject.has("_jmsgid_")){
                    message.msgId = messageObject.optString("_jmsgid_");
                }
                if (messageObject.has("rom_type")) {
                    message.platform = messageObject.optInt("rom_type");
                }
                if (messageObject.has("m_content")) {
                    JSONObject contentObj = messageObject.optJSONObject("m_content");
                    if (contentObj != null) {
                        if (contentObj.has("n_content")){
                            message.notificationContent = contentObj.optString("n_content");
                        }
                        if(contentObj.has("n_extras")){
                            message.notificationExtras = contentObj.optString("n_extras");
                        }
                        if (contentObj.has("n_title")){
                            message.notificationTitle = contentObj.optString("n_title");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    /**
     * Loads the class by name at run time and returns null when it is not on the classpath, so
     * callers must check the result before using it.
     */
    private Class getMiPushMessageClass() {
        String localClassString = "com.xiaomi.mipush.sdk.MiPushMessage";
        Class localClass = null;
        try {
            localClass = Class.forName(localClassString);
            PushLogger.debug(TAG + "localClass: " + localClass);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.debug(TAG + "createPushClient GTPush fail");
        }
        return localClass;
    }

    /**
     * The generic open event is sent even for a null message, because the null check comes after
     * it. The same map goes to both reportDetailEvent and reportMapEvent, and a null field is
     * stored as a null map value.
     */
    private void reportNotificationClicked(MNotificationMessage notificationMessage) {
        StatisticEvents.reportEvent(PushSdkManager.getInstance().getApplication(), "push_sdk_notify_message_open");
        if (notificationMessage == null) return;
        Map<String, String> extensionValues = new HashMap<>();
        extensionValues.put("title", notificationMessage.notificationTitle);
        extensionValues.put("msgid", notificationMessage.msgId);
        extensionValues.put("channel", notificationMessage.pushChannel);
        extensionValues.put("channeluserid", notificationMessage.regId);
        extensionValues.put("abperemeter", notificationMessage.notificationExtras);
        extensionValues.put("msgtype", "notice");
        StatisticEvents.reportDetailEvent(PushSdkManager.getInstance().getApplication(), "ts", "tssdk", "tzlzs", "clicked", extensionValues);
        StatisticEvents.reportMapEvent(PushSdkManager.getInstance().getApplication(), "clicked", extensionValues);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushLogger.debug(TAG + " onCreate");

        // Both exits of onCreate call finish(), so the activity never stays on screen.
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        MNotificationMessage notificationMessage = null;
        Bundle bundle = intent.getBundleExtra("m_push_activity_bundle");

        // This path carries an already built message. A serialized object of any other type leaves
        // notificationMessage null, so no listener call follows.
        if (bundle != null) {
            PushLogger.debug(TAG + " JPush");
            Serializable serializable = bundle.getSerializable("m_push_activity_message");
            if (serializable instanceof MNotificationMessage) {
                notificationMessage = (MNotificationMessage) serializable;
                PushReporter.reportNotificationOpened(this, notificationMessage.msgId);
                PushLogger.debug(TAG + " JPush, notificationMessage = " + notificationMessage.toString());
            }
        } else {
            PushLogger.debug(TAG + " SystemPush, intent = " + intent.toString());
            Uri data = intent.getData();
            // holds either the intent data or the JMessageExtra JSON from the extras
            String strData = "";
            if (data != null) {
                strData = data.toString();
            }
            PushLogger.debug(TAG + " SystemPush, Huawei data = " + strData);

            Bundle exBundle = intent.getExtras();
            byte romType = 0;
            // Extras are consulted only when the intent has no data URI. A system push object
            // under "key_message" is parsed directly; otherwise strData becomes the
            // "JMessageExtra" string, which may be null.
            if (TextUtils.isEmpty(strData) && exBundle != null) {
                PushLogger.debug(TAG + " SystemPush, exBundle = " + exBundle.toString());
                Serializable serializable = exBundle.getSerializable("key_message");
                Class miMessageClass = getMiPushMessageClass();
                if (miMessageClass != null && miMessageClass.isInstance(serializable))
                {
                    notificationMessage = parseSystemPushMessage(serializable);
                    PushLogger.debug(TAG + " SystemPush, miPushMessage");

                } else {
                    strData = exBundle.getString("JMessageExtra");
                    PushLogger.debug(TAG + " SystemPush, jsonStr = " + strData);
                }
            }
            // Reports the open with the id from the extras' "cn.jpush.android.MSG_ID" key, or an
            // empty string when there are no extras. The rom type comes from strData's "rom_type",
            // or is romType's 0 when strData is empty. If strData is not a JSON object, for
            // example a URI string, the JSONObject constructor throws and this report is skipped.
            try {
                PushReporter.reportNotificationOpenedWithByte(this, exBundle != null ? exBundle.getString("cn.jpush.android.MSG_ID") : "", !TextUtils.isEmpty(strData) ? (byte) new JSONObject(strData).optInt("rom_type") : romType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs only when no system push object was parsed. parseJsonMessage returns non-null
            // for any non-empty string, so a non-empty strData always yields a message here.
            if (notificationMessage == null && !TextUtils.isEmpty(strData))
            {
                notificationMessage = parseJsonMessage(strData);
            }

        }
        PushLogger.debug(TAG + " notificationMessage = " + (notificationMessage == null ? "NULL" : notificationMessage.toString()));

        // Needs both a registered listener and a message; without either, neither the callback nor
        // the click report happens.
        if (PushSdkManager.getInstance().getPushMessageListener() != null && notificationMessage != null) {
            PushLogger.debug("PushSDK.getInstance().getIPushMessageListener() != null");
            // pushChannel decides the type: "getui" maps to GETUI, "jiguang" maps to JPUSH, and
            // any other value, including null, stays UNKNOW.
            PushClientType type = PushClientType.UNKNOW;
            if (TextUtils.equals(notificationMessage.pushChannel, "getui")) {
                type = PushClientType.GETUI;
            } else if (TextUtils.equals(notificationMessage.pushChannel, "jiguang")) {
                type = PushClientType.JPUSH;
            }
            PushSdkManager.getInstance().getPushMessageListener().onNotifyMessageOpened(this, notificationMessage, type);
            reportNotificationClicked(notificationMessage);
        }
        finish();
    }
}
