/*
 * Starts the push SDK for the app in a fixed order. It registers a message listener, passes a pass
 * id when a local account exists, sets the UmPushHelper key, secret and channel, and initializes
 * PushSdkManager. After that it sets the resource package and turns debug output off. Every
 * callback of the listener has an empty body, so commands, custom messages, notification events,
 * operation results and the registration id are received and then ignored.
 */
package com.zenretec.os;

import android.app.Application;
import android.content.Context;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MCmdMessage;
import com.galdetix.push.common.entity.MCustomMessage;
import com.galdetix.push.common.entity.MNotificationMessage;
import com.galdetix.push.common.entity.MPushMessage;
import com.galdetix.push.common.interfaces.IPushMessageListener;
import com.galdetix.push.common.sdk.PushSdkManager;
import com.galdetix.push.thirdumeng.client.UmPushHelper;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.ui.account.model.Account;

/**
 * Sets up push through PushSdkManager and UmPushHelper. Every call registers the listener again.
 */
public class PushHelper {

    public static void initPush(Application application) {
        if (application == null) {
            return;
        }
        // The listener is registered before PushSdkManager.init(application) is called. A null
        // application returns before any push setup happens.
        registerPushListener(application);
        // The pass id is set only when a local account exists; with no account, this method gives
        // PushSdkManager no pass id.
        if (Account.getExistedInstance().isLocalExisted()) {
            String passId = Account.getExistedInstance().getUserInfo(5,application);
            PushSdkManager.getInstance().setPassId(passId);
        }
        // Key, secret, channel and "default" are set before the init(application) call below.
        UmPushHelper.setAppKeyAndScret("YOUR_UMENG_APP_KEY","YOUR_UMENG_MESSAGE_SECRET",
                AppInfo2.getChannel(),"default");
        PushSdkManager.getInstance().init(application);
        // The resource package is given as the literal "com.zenretec", not read from the
        // application.
        UmPushHelper.setResourcePackageName(application, "com.zenretec");
        PushSdkManager.getInstance().setDebug(false);
    }

    /**
     * The null check repeats the one in initPush, so this method stays guarded even if it is
     * called on its own.
     */
    private static void registerPushListener(Application application) {
        if (application == null) {
            return;
        }
        PushSdkManager.getInstance().setPushMessageListener(new IPushMessageListener() {
            @Override
            public void onCommandResult(Context context, MCmdMessage mCmdMessage,
                                        PushClientType pushClientType) {

            }

            @Override
            public void onMessage(Context context, MCustomMessage mCustomMessage,
                                  PushClientType pushClientType) {

            }

            @Override
            public void onNotifyMessageArrived(Context context,
                                               MNotificationMessage mNotificationMessage,
                                               PushClientType pushClientType) {

            }

            @Override
            public void onNotifyMessageDismiss(Context context,
                                               MNotificationMessage mNotificationMessage,
                                               PushClientType pushClientType) {

            }

            @Override
            public void onNotifyMessageOpened(Context context,
                                              MNotificationMessage mNotificationMessage,
                                              PushClientType pushClientType) {

            }

            @Override
            public void onConnected(Context context, boolean b, PushClientType pushClientType) {

            }

            @Override
            public void onTagOperatorResult(Context context, MPushMessage mPushMessage,
                                            PushClientType pushClientType) {

            }

            @Override
            public void onAliasOperatorResult(Context context, MPushMessage mPushMessage,
                                              PushClientType pushClientType) {

            }

            @Override
            public void onFeedbackOperatorResult(Context context, MPushMessage mPushMessage,
                                                 PushClientType pushClientType) {

            }

            @Override
            public void onCheckTagOperatorResult(Context context, MPushMessage mPushMessage,
                                                 PushClientType pushClientType) {

            }

            // The registration id arrives in s and is neither stored nor forwarded here.
            @Override
            public void onRegister(Context context, String s, PushClientType pushClientType) {
            }
        });
    }
}
