/*
 * Configures the third-party SDKs used at start-up. initSdks pre-initializes Umeng on every call,
 * but only once the privacy-policy preference is set does it pre-resolve DNS and start statistics,
 * analytics, update, user-center, cloud SDK, push and app-log modules, and register the battery
 * and keep-alive receivers. initCloudSdk is guarded by a flag that the cloud SDK's success
 * callback sets, and it then applies a lock-screen setting derived from stored config. The
 * application calls initPermission separately, after initSdks.
 */
package com.zenretec.os;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.app.core.AppLog;
import com.app.core.LockScreenSetting;
import com.app.core.OsCompat;
import com.app.core.PushSetting;
import com.zalbevan.shell.activity.holder.CloudTranslucentFragmentActivity;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.CloudSdkConfig;
import com.zalbevan.shell.sdk.CloudSdkHelper;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.galdetix.epermission.EPermission;
import com.statistic2345.WlbConfigure;
import com.statistic2345.WlbStatistic;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zenretec.library.http.ServerUrls;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.HttpDnsProvider;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.daemon.KeepAliveManager;
import com.zenretec.os.daemon.push.getui.GtPushAssistActivity;
import com.zenretec.os.daemon.push.jpush.JPushAssistActivity;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.home.HomeTabActivity;
import com.zenretec.ui.power.BatteryMonitor;
import com.zenretec.ui.update.UpdateUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.PreferenceUtil;
import com.zenretec.util.notificationmanage.residentnotification.model.ModelFactory2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SdkInitializer {


    public static void initCloudSdkConfig() {
        // lock screen switch state: 1 on, 2 off
        int switchState = 1;
        // Example: switch on, 5 days since first launch and an interval of 7 gives 5 <= 7, so the
        // state is 2 (off); at 8 days the state stays 1.
        if (!CleanConfig.isCloudSwitchLockScreenNewsAd()
                || CleanConfig.getFirstLaunchWhenLaunchDays() <= CleanConfig.getMobLockScreenIntervalDay()) {
            switchState = 2;
        }
        LockScreenSetting screenSetting = new LockScreenSetting.LockScreenSettingBuilder()
                .setLockScreenSwitchState(switchState)
                .build();
        CloudSdkHelper.setLockScreenSetting(screenSetting);
    }

    /**
     * This becomes true only when the cloud SDK reports success, so a call made before that, or
     * after a failure, repeats the whole initialization.
     */
    private static boolean sdkInitialized;

    private static void preResolveDns() {
        // The pre-resolve step runs only when isEnabled() returns false and a service instance
        // exists; it then queues the single API host for resolution.
        if (!HttpDnsProvider.isEnabled()) {
            HttpDnsService httpDns = HttpDnsProvider.getService();
            if (httpDns != null) {
                ArrayList<String> hostList = new ArrayList<>(1);
                hostList.add(ServerUrls.getApiHost());
                httpDns.setPreResolveHosts(hostList);
            }
        }
    }

    public static void initCloudSdk(Application app) {
        if (!sdkInitialized) {
            CloudSdk.startPlugin(app, false, 10009, 10002);

            PushSetting pushSetting;
            pushSetting = new PushSetting.PushSettingBuilder()
                    .setHomeActivityClass(HomeTabActivity.class.getName())
                    .build();
            CloudSdkHelper.setPushSetting(pushSetting);
            CloudSdkConfig cloudSdkConfig = new CloudSdkConfig.Builder()
                    .application(app)
                    .appChannel(AppInfo2.getChannel())//渠道号
                    .versionName("6.6.19")//App版本号
                    .usePackageCache(true)//是否使用缓存接口数据
                    .appKey("YOUR_CLOUD_APP_KEY")
                    .callback(new CloudSdk.InitializeCallBack() {
                        @Override
                        public void onFailed(String s) {
                            //初始化失败
                            AppLog.debug(s);
                        }

                        @Override
                        public void onSuccess() {
                            //初始化成功
                            AppLog.debug("success");
                            sdkInitialized = true;
                        }
                    })
                    .build();

            CloudSdk.initialize(cloudSdkConfig);

            initCloudSdkConfig();
        }
    }

    public static void initPermission(Application application) {
        if (application == null) {
            return;
        }
        EPermission.setDebug(false);
        EPermission.setStatistic(true);
        OsCompat.setEnabled(false);
        EPermission.init(application);
    }

    private static void initExtraModules(Application app) {
        AntiFraudManager.init(app);
    }

    public static void initSdks(Application app) {


        UMConfigure.preInit(ActivityTracker.getContext(), "YOUR_UMENG_APP_KEY", AppInfo2.getChannel());

        //隐私协议同意后再初始化SDK
        if (PreferenceUtil.get("key_policy_dialog_shown", false)) {
            // Everything in this block depends on the stored consent flag; before consent, only
            // the Umeng pre-init above has run.
            preResolveDns();
            initExtraModules(app);
            initWlbStatistic(app);
            initUmeng(ActivityTracker.getContext());
            UpdateUtils.getInstance();
            UserCenterManager.getInstance().initSdk();
            initCloudSdk(app);
            PushHelper.initPush(app);
            AppLogHelper.initAppLog(app);

            BatteryMonitor.getInstance().registerReceiver(app);
            ModelFactory2.createSettingsModel().getSettingsSwitchStatus();
            KeepAliveManager.registerAliveReceiver();
            KeepAliveManager.applyActivateConfig();
        }
    }

    public static void initWlbStatistic(Application application) {
        WlbConfigure.setDebugEnable(false);
        WlbConfigure.setMainChannel(AppInfo2.getChannel());
        WlbConfigure.setProcessMonitorEnable(true);
        WlbConfigure.setCheckVirtualApkEnable(false);
        WlbConfigure.setCheatInstallApkDataEnable(false);
        WlbConfigure.setAppArriveIntervalHours(2);
        // The raw Set collects Activity classes that are passed to the statistics SDK's activity
        // blacklist: the translucent cloud activity, any classes from the cloud SDK's live list,
        // and both push assist activities.
        Set activityBlackSet = new HashSet<>();
        activityBlackSet.add(CloudTranslucentFragmentActivity.class);

        Set liveBlackActivityList = CloudSdkManager.getLiveBlackActivityList();
        // A null or empty list from the cloud SDK is skipped rather than added.
        if (!EmptyUtils.isCollectionEmpty(liveBlackActivityList)) {
            activityBlackSet.addAll(liveBlackActivityList);
        }

        activityBlackSet.add(GtPushAssistActivity.class);
        activityBlackSet.add(JPushAssistActivity.class);

        WlbConfigure.setActivityBlackList(activityBlackSet);
        WlbConfigure.setCheckPermissionBeforeCreateUid(false);
        WlbStatistic.init(application);
        // The missing-channel event is sent after WlbStatistic.init, so the statistics SDK is
        // already running when it is reported.
        if (AppInfo2.isChannelMissing()) {
            StatisticSpec.sendEvent("catchchannel_failure");
        }
    }

    public static void initUmeng(Context context) {
        // This full init uses the same app key and channel as the preInit call at the start of
        // initSdks.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", AppInfo2.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        UMConfigure.setLogEnabled(false);
    }
}
