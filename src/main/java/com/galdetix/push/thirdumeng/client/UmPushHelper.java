/*
 * Holds the Umeng configuration and drives SDK start-up. The app key, secret, channel and tag live
 * in static fields, filled either by setAppKeyAndScret or from manifest meta-data when a getter
 * finds its field empty. preInit sets up the ACCS channel, PushAgent and UMConfigure
 * pre-initialization; init then initializes UMConfigure, installs the message and click handlers,
 * and registers the device, reporting the token or the error to PushSdkManager's listener. The
 * remaining static methods are thin ad and resource wrappers that fetch PushAgent each time and
 * log any exception instead of throwing it.
 */
package com.galdetix.push.thirdumeng.client;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.interfaces.IPushMessageListener;
import com.galdetix.push.common.sdk.PushActivityHelper;
import com.galdetix.push.common.sdk.PushSdkManager;
import com.app.core.CmdMessageFactory;
import com.app.core.CustomMessageMapper;
import com.app.core.NotificationMessageMapper;
import com.app.core.PushLogger;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushAdApi;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.List;

public class UmPushHelper {

    private static final String TAG = "UMengPushHelper";

    /**
     * Shared by all callers in the process; a null or empty value counts as not loaded, so the
     * getters below read the manifest for it.
     */
    private static String mUmengAppKey = null;
    private static String mUmengAppSecret = null;
    private static String mUmengChannel = null;
    private static String mUmengTag = null;

    /**
     * 解析出umeng_app_key,umeng_app_secret, umeng_channel, umeng_tag
     */
    public static void getAppKeyAndScrect(Context context) {
        try {
            // Returns early only when all four values are non-empty; if any one is empty, all four
            // are read again from meta-data, replacing values stored by setAppKeyAndScret. For
            // example, if key, secret and channel were set but tag was null, getUmengTag triggers
            // a reload that overwrites the other three with the manifest values.
            if (!TextUtils.isEmpty(mUmengAppKey) && !TextUtils.isEmpty(mUmengAppSecret)
                    && !TextUtils.isEmpty(mUmengChannel) && !TextUtils.isEmpty(mUmengTag)) {
                return;
            }
            // A missing key sets its field to null; a missing meta-data bundle throws before any
            // field changes, and the catch only logs, so the getters then return the earlier
            // values.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            //解析meta-data
            mUmengAppKey = appInfo.metaData.getString("UMENG_APP_KEY");
            mUmengAppSecret = appInfo.metaData.getString("UMENG_APP_SECRET");
            mUmengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
            mUmengTag = appInfo.metaData.getString("UMENG_TAG");

            // Logs the key, channel and tag but not the secret.
            PushLogger.debug(TAG + ", getAppKeyAndScrect success, umengAppKey: "
                    + mUmengAppKey + ", umengChannel: "
                    + mUmengChannel + ", umengTag: "
                    + mUmengTag);
        } catch (Exception e) {
            PushLogger.debug(TAG + ", getAppKeyAndScrect fail, " + e.toString());
        }
    }

    /**
     * Each getter reloads only when its own field is empty, but the reload refreshes all four
     * fields; the result can still be null if the manifest lacks that key.
     */
    public static String getUmengAppKey(Context context) {
        if (TextUtils.isEmpty(mUmengAppKey)) {
            getAppKeyAndScrect(context);
        }
        return mUmengAppKey;
    }

    public static String getUmengAppSecret(Context context) {
        if (TextUtils.isEmpty(mUmengAppSecret)) {
            getAppKeyAndScrect(context);
        }
        return mUmengAppSecret;
    }

    public static String getUmengChannel(Context context) {
        if (TextUtils.isEmpty(mUmengChannel)) {
            getAppKeyAndScrect(context);
        }
        return mUmengChannel;
    }

    public static String getUmengTag(Context context) {
        if (TextUtils.isEmpty(mUmengTag)) {
            getAppKeyAndScrect(context);
        }
        return mUmengTag;
    }

    /**
     * 设置友盟的 Appkey、AppSecret、Channel 和 Tag
     */
    public static void setAppKeyAndScret(String umAppKey, String umAppSecret, String umChannel, String umTag) {
        // Values are stored as given, with no emptiness check; an empty one makes its getter fall
        // back to the manifest later.
        PushLogger.debug(TAG + ", umAppKey: " + umAppKey + ", umChannel: " + umChannel);
        mUmengAppKey = umAppKey;
        mUmengAppSecret = umAppSecret;
        mUmengChannel = umChannel;
        mUmengTag = umTag;
    }

    /**
     * 预初始化，初始化 ACCS 通道和友盟推送。
     */
    public static void preInit(Context context) {
        try {
            // ACCS is set up first; the app key is sent with an "umeng:" prefix, so a key K is
            // passed as "umeng:K", while the secret and tag are passed unchanged.
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setAppKey("umeng:" + getUmengAppKey(context))
                    .setAppSecret(getUmengAppSecret(context))
                    .setTag(getUmengTag(context));
            ACCSClient.init(context, builder.build());
            TaobaoRegister.setAccsConfigTag(context, getUmengTag(context));
        } catch (Exception e) {
            PushLogger.debug("umeng init exception: " + e.toString());
        }

        // Runs even if the ACCS setup threw, since that block only logs its exception.
        PushAgent.setup(context, getUmengAppKey(context), getUmengAppSecret(context));
        UMConfigure.preInit(context, getUmengAppKey(context), getUmengChannel(context));

        // 非主进程时直接初始化
        if (!UMUtils.isMainProgress(context)) {
            // In the main process init is not called here; UMPushClient.init calls it right after
            // preInit.
            init(context);
        }
    }

    /**
     * 初始化
     */
    public static void init(final Context context) {
        PushLogger.debug(TAG + ", Umeng sdk init");
        // A null context stops init before any SDK call and is logged as an error.
        if (context == null) {
            PushLogger.error("umeng push init fail, context == null");
            return;
        }
        UMConfigure.init(
                context,
                getUmengAppKey(context),
                getUmengChannel(context),
                UMConfigure.DEVICE_TYPE_PHONE,
                getUmengAppSecret(context));

        PushAgent mPushAgent = PushAgent.getInstance(context);
        // pushAdvancedFunction installs the message and click handlers before registration is
        // requested.
        pushAdvancedFunction(context);

        // Registration is asynchronous: the device token or the error comes back on this callback,
        // and the message listener is looked up only then, so a listener set after init still
        // receives it.
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                PushLogger.debug(TAG + ", umeng push register success, deviceToken: " + deviceToken);
                IPushMessageListener listener = PushSdkManager.getInstance().getPushMessageListener();
                if (listener != null) {
                    listener.onRegister(context,
                            deviceToken,
                            PushClientType.UMENG);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
                PushLogger.error(TAG + ", umeng push register failure："
                        + "--> code:"
                        + errorCode
                        + ",desc:"
                        + errorDesc);
                // The error code and description are wrapped into a command message, so a
                // registration failure reaches the app through onCommandResult rather than
                // onRegister.
                IPushMessageListener listener = PushSdkManager.getInstance().getPushMessageListener();
                if (listener != null) {
                    listener.onCommandResult(
                            context,
                            CmdMessageFactory.buildCmdMessage(errorCode, errorDesc),
                            PushClientType.UMENG);
                }
            }
        });

    }

    /**
     * 设置app的资源包名
     */
    public static void setResourcePackageName(Context context, String packageName) {
        // Like the other ad and resource wrappers below, this fetches PushAgent each time and only
        // logs an exception, so callers get no failure signal.
        try {
            PushAgent.getInstance(context).setResourcePackageName(packageName);
        } catch (Exception e) {
            PushLogger.debug(TAG + ", setResourcePackageName: " + e.toString());
        }
    }

    /**
     * 是否自动加载广告
     */
    public static void setAdAutoLoadEnable(Context context, boolean adAutoLoadEnable) {
        try {
            PushAgent.getInstance(context).setAdAutoLoadEnable(adAutoLoadEnable);
        } catch (Exception e) {
            PushLogger.debug(TAG + ", setAdAutoLoadEnable: " + e.toString());
        }
    }

    /**
     * 设置广告黑名单：列表中的 Activity 不展示广告
     *
     * @param blacklist Activiy的类对象列表
     */
    public static void setAdBlacklist(Context context, List<Class<? extends Activity>> blacklist) {
        try {
            PushAgent.getInstance(context).setAdBlacklist(blacklist);
        } catch (Exception e) {
            PushLogger.debug(TAG + ", setAdBlacklist: " + e.toString());
        }
    }

    /**
     * 加载通知广告
     */
    public static void loadNotificationAd(Context context) {
        try {
            PushAgent.getInstance(context).loadNotificationAd();
        } catch (Exception e) {
            PushLogger.debug(TAG + ", loadNotificationAd: " + e.toString());
        }
    }

    /**
     * 加载全屏、开屏广告
     *
     * @param activity 展示广告界面的activity
     */
    public static void loadBannerAd(Context context, Activity activity) {
        try {
            PushAgent.getInstance(context).loadBannerAd(activity);
        } catch (Exception e) {
            PushLogger.debug(TAG + ", loadBannerAd: " + e.toString());
        }
    }

    /**
     * 设置全屏、开屏广告回调
     */
    public static void setAdCallback(Context context, UPushAdApi.AdCallback adCallback) {
        try {
            // UmPushAdManager passes its shared callback here when a listener is set, and null
            // from unregister to remove it.
            PushAgent.getInstance(context).setAdCallback(adCallback);
        } catch (Exception e) {
            PushLogger.debug(TAG + ", setAdCallback: " + e.toString());
        }
    }

    /**
     * 全屏、开屏是否使用Banner
     */
    public static void setBannerEnable(Context context, boolean bannerEnable) {
        try {
            PushAgent.getInstance(context).setBannerEnable(bannerEnable);
        } catch (Exception e) {
            PushLogger.debug(TAG + ", setBannerEnable: " + e.toString());
        }
    }

    /**
     * 加载全屏、开屏广告，并监听广告关闭
     */
    public static void loadBannerAd(Context context, Activity activity,
                                    UPushAdApi.AdCloseListener closeListener) {
        // Same as the two-argument loadBannerAd, plus a listener for the ad closing, such as a
        // subclass of UmPushAdCloseCallback.
        try {
            PushAgent.getInstance(context).loadBannerAd(activity, closeListener);
        } catch (Exception e) {
            PushLogger.debug(TAG + ", loadBannerAd: " + e.toString());
        }
    }

    /**
     * 设置消息处理和通知点击处理
     */
    public static void pushAdvancedFunction(final Context context) {
        PushSdkManager.getInstance().getPushMessageListener();
        // The display count is set to 0 here; UMPushClient.setLatestNotificationNumber can change
        // it later.
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // 设置通知栏显示的通知数量
        PushAgent.getInstance(context).setDisplayNotificationNumber(0);

        // Each handler runs the SDK default first, then logs the raw message and forwards a mapped
        // message to PushSdkManager's listener if one is set; with no listener, the SDK default
        // still runs.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                super.dealWithCustomMessage(context, msg);
                PushLogger.debug(TAG + ", dealWithCustomMessage, " + msg.getRaw().toString());
                IPushMessageListener pushMessageListener = PushSdkManager.getInstance().getPushMessageListener();
                if (pushMessageListener != null) {
                    //对自定义消息的处理方式，点击或者忽略
                    pushMessageListener.onMessage(context,
                            CustomMessageMapper.toCustomMessage(msg),
                            PushClientType.UMENG);
                }
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
                PushLogger.debug(TAG + ", dealWithNotificationMessage, " + msg.getRaw().toString());
                IPushMessageListener pushMessageListener = PushSdkManager.getInstance().getPushMessageListener();
                if (pushMessageListener != null) {
                    pushMessageListener.onNotifyMessageArrived(context,
                            NotificationMessageMapper.toNotificationMessage(msg),
                            PushClientType.UMENG);
                }
            }

            // Only logs; building the notification is left to the SDK default.
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                PushLogger.debug(TAG + ", getNotification, " + msg.getRaw().toString());
                return super.getNotification(context, msg);
            }
        });
        // For clicks, dismissals are reported to the listener, while launchApp and openActivity
        // both start the push activity.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {

            @Override
            public void dismissNotification(final Context context, UMessage msg) {
                super.dismissNotification(context, msg);
                PushLogger.debug(TAG + ", dismissNotification" + msg.getRaw().toString());
                // 通知被清除，通知栏无法再看到
                IPushMessageListener pushMessageListener = PushSdkManager.getInstance().getPushMessageListener();
                if (pushMessageListener != null) {
                    pushMessageListener.onNotifyMessageDismiss(context,
                            NotificationMessageMapper.toNotificationMessage(msg),
                            PushClientType.UMENG);
                }
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                PushLogger.debug(TAG + ", launchApp" + msg.getRaw().toString());
                // 启动应用
                Bundle bundle = new Bundle();
                // launchApp and openActivity both store the mapped message under the same
                // "m_push_activity_message" key in the bundle passed to
                // PushActivityHelper.startMPushActivity.
                bundle.putSerializable("m_push_activity_message",
                        NotificationMessageMapper.toNotificationMessage(msg));
                PushActivityHelper.startMPushActivity(context, bundle);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                // Runs the SDK default before starting the push activity, just as launchApp does.
                super.openActivity(context, msg);
                PushLogger.debug(TAG + ", openActivity" + msg.getRaw().toString());
                // 打开应用中的页面
                Bundle bundle = new Bundle();
                bundle.putSerializable("m_push_activity_message",
                        NotificationMessageMapper.toNotificationMessage(msg));
                PushActivityHelper.startMPushActivity(context, bundle);
            }
        });
    }
}
