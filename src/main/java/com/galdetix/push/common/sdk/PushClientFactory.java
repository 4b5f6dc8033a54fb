/*
 * Builds push clients by reflection from optional modules, so the library links without them: each
 * method loads a client class by name, calls its public no-arg constructor and casts the result to
 * IPushApi. When the JPUSH or GT client cannot be created, the matching enabled flag on
 * PushSdkManager is cleared, which later makes StatisticStateHelper treat that channel's
 * registration ID as present; every method returns null on failure.
 */
package com.galdetix.push.common.sdk;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.interfaces.IPushApi;
import com.app.core.PushLogger;

import java.lang.reflect.Constructor;

class PushClientFactory {

    private static final String TAG = "PushClientFactory";

    public static IPushApi createPushClient(PushClientType type) {
        if (type == null) {
            return null;
        }
        // JPUSH gets the JPUSH client; every other non-null type falls through to the GT client.
        return type == PushClientType.JPUSH ? createJPushClient() : createGTPushClient();
    }

    public static IPushApi createUMPushClient(){
        try {
            Class localClass = Class.forName("com.galdetix.push.thirdumeng.client.UMPushClient");
            PushLogger.debug(TAG+", localClass: "+localClass);
            Constructor localConstructor = localClass.getConstructor();
            localConstructor.setAccessible(true);
            PushLogger.debug(TAG+", localConstructor : "+localConstructor);
            PushLogger.debug(TAG+", createPushClient type is GTPush");
            return (IPushApi) localConstructor.newInstance();
        }catch (Exception e){
           e.printStackTrace();
           PushLogger.debug(TAG+", createUMPushClient UMPush fail");
        }
        return null;
    }
    public static IPushApi createGTPushClient() {
        try {
            Class localClass = Class.forName("com.galdetix.push.thirdgetui.client.GTPushClient");
            PushLogger.debug(TAG+", localClass: "+localClass);
            Constructor localConstructor = localClass.getConstructor();
            localConstructor.setAccessible(true);
            PushLogger.debug(TAG+", localConstructor : "+localConstructor);
            PushLogger.debug(TAG+", createPushClient type is GTPush");
            return (IPushApi) localConstructor.newInstance();
        }catch (Exception e){
            e.printStackTrace();
            // Clearing the flag stops isRegisterIdAllExist from waiting for a GT registration ID
            // that can never arrive.
            PushSdkManager.getInstance().setGtPushEnabled(false);
            PushLogger.debug(TAG+", createPushClient GTPush fail");
        }
        return null;
    }
    public static IPushApi createJPushClient() {
        try {
            Class localClass = Class.forName("com.galdetix.push.thirdjguang.client.JGPushClient");
            PushLogger.debug(TAG+", localClass: "+localClass);
            Constructor localConstructor = localClass.getConstructor();
            localConstructor.setAccessible(true);
            PushLogger.debug(TAG+", localConstructor : "+localConstructor);
            PushLogger.debug(TAG+", createPushClient type is JPush");
            return (IPushApi) localConstructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            // Same effect for the JPUSH channel: its registration ID is no longer required.
            PushSdkManager.getInstance().setJPushEnabled(false);
            PushLogger.debug( TAG + ", createPushClient JPush fail");
        }
        return null;
    }
}
