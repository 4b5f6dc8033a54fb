package com.zalbevan.shell.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalbevan.protocol.IBizHostBridge;
import com.zalbevan.shell.LoadManagerProxy;
import com.zalbevan.shell.PluginLoginHelper;
import com.zalbevan.shell.SdkConfig2;
import com.zalbevan.shell.StatisticReporter;
import com.zalbevan.shell.ShellHostBridge;
import com.zalbevan.shell.ThirdSdkInitializer;
import com.zalbevan.shell.sdk.exsplash.ExSplashBroadcastReceiver;
import com.zalbevan.shell.sdk.exsplash.ExSplashHelper;
import com.galdetix.host.library.PluginClient;
import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;
import com.app.core.CloudConfigLoader;
import com.app.core.Logger;
import com.app.core.OaidInitHelper;
import com.app.core.ProcessHelper;
import com.app.core.WebViewUserAgentHelper;

import org.json.JSONObject;

/**
 * 插件SDK入口
 */
public final class CloudSdk {
    private static final String TAG = "CloudSdk";
    /**
     * 60 * 60 * 1000 = 3,600,000 ms. It is passed to checkUpdateInterval after both a failed and a
     * successful install.
     */
    private static final long UPDATE_INTERVAL_MS = 60 * 60 * 1000; // 1小时
    public static final String PERMISSION_DOWNLOAD = "com.huawei.permission.app.DOWNLOAD";
    public static final String ACTION_EXSPLASH_AD_DISMISS = "com.huawei.hms.ads.EXSPLASH_AD_DISMISS";
    public static final String ACTION_EXSPLASH_DISPLAYED = "com.huawei.hms.ads.EXSPLASH_DISPLAYED";

    /**
     * Only read in initialize, by warmUpUserAgent. Changing it after initialize does not affect
     * that call.
     */
    private static boolean sEnableHook = true;
    private static Application sApplication;
    private static boolean sPluginReady;
    /**
     * Boxed so that null means setUsePackageCache was never called. In that case installPlugin
     * leaves the client's setting untouched.
     */
    private static Boolean sUsePackageCache;
    private static IBizHostBridge sHostBridge;
    /**
     * These three flags are set only by loadInitConfig and stay false until it finds sdkInfo.
     */
    private static boolean sClearPackageCache;
    private static boolean sClearODex;
    private static boolean sPluginAot;

    public static boolean isPluginAot() {
        return sPluginAot;
    }

    /**
     * 初始化结果回调
     */
    public interface InitializeCallBack {
        void onSuccess();

        void onFailed(String msg);
    }

    /**
     * 初始化
     *
     * @param application application 上下文对象
     */
    @Deprecated
    public static void initWithApplication(Application application) {
        CloudSdkConfig config = new CloudSdkConfig.Builder().application(application).build();
        initialize(config);
    }

    /**
     * 初始化
     */
    @Deprecated
    public static void initWithCallback(Application application, InitializeCallBack callback) {
        CloudSdkConfig config = new CloudSdkConfig.Builder().application(application).callback(callback).build();
        initialize(config);
    }

    @Deprecated
    public static void initWithAppKey(Application application, final String key) {
        CloudSdkConfig config = new CloudSdkConfig.Builder().application(application).appKey(key).build();
        initialize(config);
    }

    @Deprecated
    public static void initWithAppKeyAndCallback(Application application, final String key, InitializeCallBack callback) {
        CloudSdkConfig config = new CloudSdkConfig.Builder().application(application).appKey(key).callback(callback).build();
        initialize(config);
    }

    /**
     * 初始化
     */
    public static void initialize(CloudSdkConfig config) {
        // A null config or application throws. A missing SDK config is reported through the
        // callback instead.
        if (config == null) {
            throw new IllegalArgumentException("init failed, because the CloudInitConfig is null");
        }
        Application application = config.getContext();
        InitializeCallBack callback = config.getCallback();
        if (application == null) {
            throw new IllegalArgumentException("init failed, because the application context is null");
        }
        // Outside the main process, this returns without calling the callback unless multi-process
        // support is on.
        if (!config.isSupportMultiProcess() && !ProcessHelper.isMainProcess(application)) {
            Logger.error("不支持多进程 且当前非主进程 不执行初始化");
            return;
        }
        Logger.info("The cloudAdSdk plugin installation start");

        // The receivers are registered before the config check, so they stay registered even if
        // initialization stops at a null sdkConfig.
        registerExSplashReceivers(application, config.isExSplashEnabled());
        WebViewUserAgentHelper.warmUpUserAgent(sEnableHook, application);
        OaidInitHelper.initOaid(application);
        SdkConfig2 sdkConfig = CloudConfigLoader.buildSdkConfig(application, config.getAppKey(), config.getJarChannel(), config.isSupportMultiProcess());
        if (sdkConfig == null) {
            Logger.warn("The config is empty, please check if the config file exists");
            notifyFailed("The config is empty, please check if the config file exists", callback);
            return;
        }
        // sApplication and sHostBridge are set only after the config loads, so getContext()
        // returns null until then.
        sApplication = application;
        sdkConfig.setAppChannel(config.getAppChannel());
        // Keep these two values in step with the 40501 and "4.5.1" passed to the plugin
        // registration in installPlugin.
        sdkConfig.setSdkVersionCode(40501);
        sdkConfig.setSdkVersionName("4.5.1");
        sHostBridge = new ShellHostBridge(sdkConfig);
        //安装插件
        installPlugin(application, sdkConfig.getJarChannel(), callback);
    }

    /**
     * Reads sdkInfo from the init_config string in cloud_ad_setting_file. An empty or unparsable
     * value leaves the flags unchanged. A key missing from sdkInfo sets its flag to false.
     */
    private static void loadInitConfig() {
        String jsonConfigStr = "";
        if (sApplication != null) {
            SharedPreferences preferences = sApplication.getSharedPreferences("cloud_ad_setting_file", Context.MODE_PRIVATE);
            if (preferences != null) {
                jsonConfigStr = preferences.getString("init_config", "");
            }
        }
        if (!TextUtils.isEmpty(jsonConfigStr)) {
            Logger.errorTagged(TAG, "parsing initConfig");
            try {
                JSONObject sdkInfo = new JSONObject(jsonConfigStr).optJSONObject("sdkInfo");
                if (sdkInfo != null) {
                    sClearPackageCache = sdkInfo.optBoolean("clearPluginPackageCache");
                    sClearODex = sdkInfo.optBoolean("clearPluginODex");
                    sPluginAot = sdkInfo.optBoolean("pluginAot");
                    Logger.debugTagged(TAG, "sClearCache:" + sClearPackageCache + " sClearODex:" +
                            sClearODex + " sAot:" + sPluginAot);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动插件
     *
     * @param context  context
     * @param layoutId layoutId
     */
    public static void startPlugin(Context context, int... layoutId) {
        startPlugin(context, false, layoutId);
    }

    /**
     * 启动插件
     *
     * @param context             context
     * @param supportMultiProcess 是否支持多进程
     * @param layoutId            layoutId
     */
    public static void startPlugin(Context context, boolean supportMultiProcess, int... layoutId) {
        // Same process rule as initialize. The layout ids are passed through unchanged.
        if (!supportMultiProcess && !ProcessHelper.isMainProcess(context)) {
            Logger.error("不支持多进程 且当前非主进程 不执行初始化");
            return;
        }
        String config = CloudConfigLoader.readConfigJson(context);
        ThirdSdkInitializer.initThirdSdk(context, supportMultiProcess, config, layoutId);
    }

    public static void logout() {
        PluginLoginHelper.logout();
    }


    /**
     * 设置是否开启Hook
     *
     * @param enable 开关
     */
    @Deprecated
    public static void setEnableHook(boolean enable) {
        sEnableHook = enable;
    }

    /**
     * Any throw during registration or install is printed and swallowed, and the callback is then
     * never called.
     */
    private static void installPlugin(Application application, String jarChannel, final InitializeCallBack callback) {
        try {
            PluginManager.init(application);
            final PluginClient pluginClient = PluginManager.registerPlugin(
                    Project.getSdkCreator()
                            .setAppKey("YOUR_PLUGIN_KEY") // 密钥
                            .setFileName("cloudAds")
                            .setPackageName("com.zalbevan.adware")
                            .setChannel(jarChannel)
                            .setInternalPatchVersionCode(100501)
                            .setInternalPatchVersionName("10.05.01")
                            .setHostVersionCode(40501)
                            .setHostVersionName("4.5.1")
                            .build()
            );
            pluginClient.setOnStatisticListener(new StatisticReporter(jarChannel));
            // Read once here, so setUsePackageCache only counts if it is called before initialize.
            if (sUsePackageCache != null) {
                pluginClient.setUsePackageCache(sUsePackageCache.booleanValue());
            }
            PluginLoginHelper.setPluginClient(pluginClient);
            Logger.info("The cloudAdSdk initPluginSetting start");
            // This must run before the two clear steps below, which read the flags it sets.
            loadInitConfig();
            Logger.info("The cloudAdSdk initPluginSetting end");
            // 按本地配置清空插件包缓存
            if (sClearPackageCache) {
                Logger.info("The cloudAdSdk clearPackageCache start");
                pluginClient.clearPackageCache();
                Logger.info("The cloudAdSdk clearPackageCache end");
            }
            // 按本地配置清空插件包ODex文件
            if (sClearODex) {
                Logger.info("The cloudAdSdk clearODex start");
                pluginClient.clearODex();
                Logger.info("The cloudAdSdk clearODex end");
            }
            Logger.info("The cloudAdSdk plugin installation start install");
            // 安装插件
            pluginClient.install(new InitTimingCallback() {
                @Override
                public void onFailed(int code) {
                    // 安装失败时按间隔检查插件更新
                    pluginClient.checkUpdateInterval(UPDATE_INTERVAL_MS, isPluginAot());
                    // On failure, readiness is cleared and the error goes both to LoadManagerProxy
                    // and to the init callback.
                    setPluginReady(false);
                    String errorStr = "The cloudAdSdk plugin installation failed, errorCode is: " + code;
                    Logger.warn(errorStr);
                    LoadManagerProxy.getInstance().onFailed(errorStr);
                    failInit(errorStr, callback);
                }

                @Override
                public void onReady() {
                    super.onReady();
                    Logger.info("The cloudAdSdk plugin installation success");
                    // Success is reported from onReady. The host bridge, however, is attached in
                    // onSuccess.
                    setPluginReady(true);
                    LoadManagerProxy.getInstance().onSuccess();
                    reportInitSuccess(callback);
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    // 安装成功时按间隔检查插件更新
                    pluginClient.checkUpdateInterval(UPDATE_INTERVAL_MS, isPluginAot());
                    // sHostBridge is already set here, because initialize assigns it before
                    // calling installPlugin.
                    attachHostBridge(pluginClient);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static boolean setPluginReady(boolean pluginReady) {
        return sPluginReady = pluginReady;
    }

    public static boolean isPluginReady() {
        return sPluginReady;
    }

    private static void reportInitSuccess(InitializeCallBack callback) {
        notifySuccess(callback);
    }

    private static void notifyFailed(String msg, InitializeCallBack callback) {
        if (null != callback) callback.onFailed(msg);
    }

    private static void notifySuccess(InitializeCallBack callback) {
        if (null != callback) callback.onSuccess();
    }

    private static void failInit(String msg, InitializeCallBack callback) {
        notifyFailed(msg, callback);
    }

    /**
     * 注册开屏展示相关的广播接收
     */
    private static void registerExSplashReceivers(@NonNull Context application, boolean enable) {
        // Any failure here is swallowed, and initialize carries on.
        try {
            ExSplashBroadcastReceiver exSplashRec = new ExSplashBroadcastReceiver();
            application.registerReceiver(exSplashRec, new IntentFilter(ACTION_EXSPLASH_DISPLAYED));
            IntentFilter intentFilter = new IntentFilter(ACTION_EXSPLASH_AD_DISMISS);
            // With a null receiver, this only returns the current sticky broadcast for the action,
            // if there is one. A leftover dismiss is removed so that registering the real receiver
            // below does not deliver a stale one.
            Intent intent = application.registerReceiver(null, intentFilter, PERMISSION_DOWNLOAD, null);
            if (null != intent && null != intent.getAction() && intent.getAction().equals(ACTION_EXSPLASH_AD_DISMISS)) {
                application.removeStickyBroadcast(intent);
            }
            application.registerReceiver(exSplashRec, intentFilter, PERMISSION_DOWNLOAD, null);
            // The receivers are registered whatever the value of enable; only the helper receives
            // the flag.
            new ExSplashHelper(application).setEnabled(enable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void attachHostBridge(PluginClient pluginClient) {
        // Skipped without notice if either value is null.
        if (pluginClient != null && sHostBridge != null) {
            pluginClient.putHostBridge(IBizHostBridge.KEY, sHostBridge);
        }
    }

    /**
     * 设置是否使用插件包缓存
     *
     * @param bool Boolean 开关
     */
    public static void setUsePackageCache(Boolean bool) {
        sUsePackageCache = bool;
    }

    public static void login(String userId) {
        login(userId, false);
    }

    /**
     * 插件登录
     *
     * @param userId    用户id
     * @param isTourist 是否是游客
     */
    public static void login(String userId, boolean isTourist) {
        PluginLoginHelper.login(userId, isTourist);
    }

    public static Context getContext() {
        return sApplication;
    }
}
