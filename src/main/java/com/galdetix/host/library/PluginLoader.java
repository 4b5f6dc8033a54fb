/*
 * Installs plugin packages into the running host and keeps a static registry of them. install runs
 * its steps in order: it builds a DexClassLoader (clearing stale OAT files when the host version
 * changed), parses the PackageInfo and receivers (optionally through PluginCache), creates
 * Resources, checks the AndroidX meta-data flag, builds a PluginContext with a PluginHostBridge
 * and verifies the plugin's bridge provider. Only then does the plugin enter pluginInfos, which
 * getPluginInfo and PluginHostBridge read; setup, receiver registration and the plugin Application
 * follow. uninstall removes the registry entry and unregisters the receivers recorded during
 * install.
 */
package com.galdetix.host.library;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.host.library.parser.ComponentBean;
import com.galdetix.host.library.parser.ComponentParser;
import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.host.IHostComponentBridge;
import com.galdetix.plugin.api.plugin.IPluginCheckBridge;
import com.galdetix.plugin.api.plugin.IPluginSetupBridge;
import com.app.core.AppVersionUtil;
import com.app.core.DebugLog;
import com.app.core.FileDeleter;
import com.app.core.PluginPrefs;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class PluginLoader {

    /**
     * 初始安装或已删除OAT文件的插件
     */
    private static CopyOnWriteArraySet<String> installedPlugins = new CopyOnWriteArraySet<>();

    /**
     * 已经加载的插件信息
     */
    private static ConcurrentHashMap<String, PluginInfo> pluginInfos = new ConcurrentHashMap<>();

    /**
     * Receivers registered for each plugin, so they can be unregistered on uninstall
     */
    private static ConcurrentHashMap<PluginInfo, List<BroadcastReceiver>> registeredReceivers =
            new ConcurrentHashMap<>();

    /**
     * Returns null for an id that never passed install's bridge check or has been uninstalled.
     */
    public static PluginInfo getPluginInfo(String pluginId) {
        return pluginInfos.get(pluginId);
    }

    /**
     * Loads the plugin's fixed provider class through the plugin class loader and calls its static
     * getInstance reflectively. The result must implement IBridgeProvider, and its check bridge
     * must return the string "success". Only then is the provider stored on pluginInfo. Any
     * Throwable, including a missing class or method, yields false.
     */
    private static boolean initPluginBridge(ClassLoader classLoader, PluginInfo pluginInfo) {
        if (null == classLoader || null == pluginInfo) {
            return false;
        }

        try {
            Class<?> myClass = classLoader.loadClass("com.galdetix.plugin.library.PluginBridgeProvider");
            Method method = myClass.getDeclaredMethod("getInstance");
            Object instance = method.invoke(null);
            if (!(instance instanceof IBridgeProvider)) {
                return false;
            }
            IBridgeProvider pluginBridgeProvider = (IBridgeProvider) instance;
            IPluginCheckBridge checkBridge = pluginBridgeProvider.getBridge(
                    IPluginCheckBridge.KEY, IPluginCheckBridge.class);
            if (null == checkBridge) {
                return false;
            }
            Object checkValue = checkBridge.checkValue();
            // Comparing from the literal side also treats a null check value as failure.
            if (!("success".equals(checkValue))) {
                return false;
            }
            pluginInfo.pluginBridgeProvider = pluginBridgeProvider;
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when the plugin's application meta-data has support_androidx set to true.
     * A missing bundle, key, ApplicationInfo or PackageInfo counts as false, and install then
     * fails with -5.
     */
    private static boolean hasAndroidXSupport(PackageInfo packageInfo) {
        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo != null) {
                Bundle bundle = applicationInfo.metaData;

                boolean pluginSupport = false;
                if (null != bundle) {
                    pluginSupport = bundle.getBoolean("support_androidx");
                }
                DebugLog.debug("正在安装插件【" + packageInfo.packageName + "】，判断宿主与插件对AndroidX的支持是否一致："
                        + "宿主【true】，插件【" + pluginSupport + "】");
                // 宿主支持AndroidX，插件也须支持
                return pluginSupport;
            }
        }
        return false;
    }

    /**
     * Instantiates the Application class named in the plugin manifest through the plugin class
     * loader. It falls back to a plain Application when no class is named, loading fails or the
     * object is not an Application. Either way the instance is then bound to pluginInfo.context,
     * so null is returned only for null arguments.
     */
    private static Application createPluginApplication(PluginInfo pluginInfo, ClassLoader classLoader) {
        if (null == pluginInfo || null == classLoader) {
            return null;
        }
        Application application = null;
        do {
            PackageInfo packageInfo = pluginInfo.packageInfo;
            if (null == packageInfo) {
                break;
            }
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (null == applicationInfo) {
                break;
            }
            String appClass = applicationInfo.className;
            if (TextUtils.isEmpty(appClass)) {
                break;
            }
            try {
                Class<?> appClazz = classLoader.loadClass(appClass);
                // newInstance needs an accessible no-argument constructor; otherwise it throws and
                // the plain Application fallback below is used.
                Object appObj = appClazz.newInstance();
                if (appObj instanceof Application) {
                    application = (Application) appObj;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } while (false);

        if (null == application) {
            application = new Application();
        }

        try {
            // attachBaseContext is protected in ContextWrapper, so it is invoked reflectively;
            // afterwards the application's Context calls delegate to the plugin context. If this
            // fails, the application is still returned, just without a base context.
            Method method = ContextWrapper.class.getDeclaredMethod(
                    "attachBaseContext", Context.class);
            method.setAccessible(true);
            method.invoke(application, pluginInfo.context);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return application;
    }

    /**
     * getResourcesForApplication opens the APK at applicationInfo.sourceDir, which
     * parsePackageInfo points at the plugin file. Returns null when the package info or its
     * ApplicationInfo is missing or the lookup throws NameNotFoundException.
     */
    private static Resources loadPluginResources(Context context, PackageInfo packageInfo) {
        try {
            PackageManager pm = context.getPackageManager();
            if (null != pm && null != packageInfo) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (null != applicationInfo) {
                    return pm.getResourcesForApplication(applicationInfo);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true once the plugin has passed the bridge check and been registered, even if later
     * setup throws; returns false otherwise. Callback codes are -1 for bad arguments, -2 for
     * missing package info or resources, -5 for a missing AndroidX flag and -3 for a failed bridge
     * check. On success onSuccess is called, and then onReady only if setup, receiver registration
     * and the Application all complete without throwing.
     */
    public static boolean install(Application app, String pluginId,
                                  String pluginPath, InstallCallback callback) {

        long startTime;
        do {
            if (null == app || TextUtils.isEmpty(pluginId) || TextUtils.isEmpty(pluginPath)) {
                if (null != callback) {
                    callback.onFailed(-1);
                }
                DebugLog.debug("正在安装插件，安装失败，未初始化");
                InstallEventReporter.reportStatus(pluginId, "install_failed_03");
                InstallEventReporter.reportEvent(pluginId, "event_install_failed_03");
                break;
            }

            startTime = System.currentTimeMillis();
            // Creating the class loader also records a first install and clears the package cache
            // when the host version changed, so it must come before the cache reads below.
            ClassLoader pluginLoader = createClassLoader(app, pluginId, pluginPath);
            DebugLog.debug("正在安装插件【" + pluginId + "】，创建ClassLoader完成，耗时："
                    + (System.currentTimeMillis() - startTime));
            startTime = System.currentTimeMillis();

            PackageInfo packageInfo = null;
            if (CacheConfig.isCacheEnabled(pluginId)) {
                packageInfo = PluginCache.getCachedPackageInfo(pluginId);
                // On a miss the whole cache file is cleared first, which also drops any cached
                // receivers, so the receiver lookup below parses again too.
                if (packageInfo == null) {
                    PluginCache.clearCache(pluginId);
                    packageInfo = parsePackageInfo(app, pluginPath);
                    PluginCache.cachePackageInfo(pluginId, packageInfo);
                }
            } else {
                packageInfo = parsePackageInfo(app, pluginPath);
            }
            Resources pluginResources = loadPluginResources(app, packageInfo);

            // Either a null parse result or missing resources ends the install with -2 before any
            // PluginInfo exists.
            if (null == packageInfo || null == pluginResources) {
                if (null != callback) {
                    callback.onFailed(-2);
                }
                DebugLog.debug("正在安装插件【" + pluginId + "】，安装失败，解析PackageInfo或创建Resource失败");
                InstallEventReporter.reportStatus(pluginId, "install_failed_04");
                InstallEventReporter.reportEvent(pluginId, "event_install_failed_04");
                break;
            }

            if (!hasAndroidXSupport(packageInfo)) {
                if (null != callback) {
                    callback.onFailed(-5);
                }
                DebugLog.debug("正在安装插件【" + pluginId + "】，安装失败，宿主插件对AndroidX支持不一致");
                InstallEventReporter.reportStatus(pluginId, "install_failed_06");
                InstallEventReporter.reportEvent(pluginId, "event_install_failed_06");
                break;
            }

            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.packageInfo = packageInfo;

            long startParseReceiverTime = System.currentTimeMillis();
            List<ComponentBean> receivers = null;
            if (CacheConfig.isCacheEnabled(pluginId)) {
                receivers = PluginCache.getCachedReceivers(pluginId);
                if (receivers == null) {
                    receivers = ComponentParser.parseReceivers(pluginPath);
                    PluginCache.cacheReceivers(pluginId, receivers);
                }
            } else {
                receivers = ComponentParser.parseReceivers(pluginPath);
            }
            // A null receiver list leaves pluginInfo.receivers unset, which registerReceivers
            // treats as nothing to register; null entries stay in the list and are skipped
            // wherever it is read.
            if (null != receivers) {
                for (ComponentBean temp : receivers) {
                    if (null == temp) {
                        continue;
                    }
                    DebugLog.debug("正在安装插件，解析Receiver = " + temp.name
                            + ", intent-filter = "
                            + ComponentParser.describeIntentFilters(temp.intentFilters));
                }
                pluginInfo.receivers = receivers;
            }
            // The first figure covers package parsing, resource loading and receiver parsing; the
            // second covers only the receiver parsing.
            long endParseTime = System.currentTimeMillis();
            DebugLog.debug("正在安装插件【" + pluginId + "】，解析插件包完成，总耗时："
                    + (endParseTime - startTime) + "，"
                    + " 其中解析AndroidManifest耗时：" + (endParseTime - startParseReceiverTime));

            PluginHostBridge hostBridge = new PluginHostBridge(pluginId);
            // The same hostBridge instance goes to the context here and to the plugin's setup
            // bridge below.
            pluginInfo.context = new PluginContext(app, pluginLoader, pluginResources, hostBridge);

            if (initPluginBridge(pluginLoader, pluginInfo)) {
                DebugLog.debug("正在安装插件【" + pluginId + "】，检查插件运行成功");
                // Registration happens before setup, so PluginHostBridge can already find the
                // plugin while setupPlugin and the Application's onCreate run.
                pluginInfos.put(pluginId, pluginInfo);
                DebugLog.debug("插件安装成功【" + pluginId + "】");
                InstallEventReporter.reportStatus(pluginId, "success");
                InstallEventReporter.reportEvent(pluginId, "event_install_success");
                if (null != callback) {
                    callback.onSuccess();
                }
            } else {
                DebugLog.debug("正在安装插件【" + pluginId + "】，安装失败，检测插件运行失败");
                InstallEventReporter.reportStatus(pluginId, "install_failed_05");
                InstallEventReporter.reportEvent(pluginId, "event_install_failed_05");
                if (null != callback) {
                    callback.onFailed(-3);
                }
                break;
            }
            try {
                IPluginSetupBridge setupBridge = pluginInfo.pluginBridgeProvider.getBridge(
                        IPluginSetupBridge.KEY, IPluginSetupBridge.class);
                if (null != setupBridge) {
                    // The host version passed to the plugin comes from BuildInfo: name "2.3" with
                    // code 20300.
                    Bundle params = new Bundle();
                    params.putString("EXTRA_HOST_VERSION_NAME", BuildInfo.VERSION_NAME);
                    params.putInt("EXTRA_HOST_VERSION_CODE", BuildInfo.VERSION_CODE);
                    setupBridge.setupPlugin(
                            params, pluginInfo.context, app);
                    setupBridge.putHostBridge(IHostComponentBridge.KEY, hostBridge);
                }
                // Receivers are registered before the plugin Application is created and before its
                // onCreate runs.
                registerReceivers(app, pluginInfo, pluginLoader);
                Application pluginApplication = createPluginApplication(pluginInfo, pluginLoader);
                if (null != pluginApplication) {
                    // The application is handed to the PluginContext before its onCreate runs.
                    if (pluginInfo.context instanceof PluginContext) {
                        PluginContext pluginContext = (PluginContext) pluginInfo.context;
                        pluginContext.attachApplication(pluginApplication);
                    }
                    startTime = System.currentTimeMillis();
                    pluginApplication.onCreate();
                    DebugLog.debug("正在运行插件【" + pluginId + "】，运行插件Application.OnCreate()，耗时：" + (System.currentTimeMillis() - startTime));
                }
                if (null != callback) {
                    callback.onReady();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Reached after registration even if a setup step threw; in that case onReady is not
            // called.
            return true;

        } while (false);
        return false;
    }

    /**
     * Compares the stored AOT version for the path hash with the host's current version code and
     * does nothing if they match. On a mismatch the package cache is cleared on every API level.
     * From Android Q on, the oat directory is also deleted if it exists, and the plugin is added
     * to installedPlugins. For example, stored 105 and current 106 clears the cache and, on Q,
     * removes the oat folder.
     */
    private static void deleteOatIfHostChanged(String pluginId, String pluginNameHash, File oatDirectory) {
        int currentVersion = PluginPrefs.getAotVersion(pluginNameHash);
        int newVersion = AppVersionUtil.getVersionCode();
        if (currentVersion == newVersion) {
            return;
        }
        PluginCache.clearCache(pluginId);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        if (null != oatDirectory && oatDirectory.exists() && oatDirectory.isDirectory()) {
            FileDeleter.deleteRecursively(oatDirectory);
            installedPlugins.add(pluginId);
            DebugLog.debug("正在安装插件【" + pluginId + "】，因宿主版本变化，删除OAT文件：" + oatDirectory.getAbsolutePath());
        }
    }

    /**
     * True when createClassLoader saw a first install or deleted OAT files for this id; nothing in
     * this class removes entries, so it stays true for the rest of the process.
     */
    static boolean isInstalled(String pluginId) {
        return installedPlugins.contains(pluginId);
    }

    /**
     * The prefs key and the opt and oat folders are derived from the path, and both folders sit
     * next to the APK: /x/plugin.apk uses /x/opt and /x/oat.
     */
    private static ClassLoader createClassLoader(Context app,
                                                 String pluginId, String pluginPath) {
        do {
            if (null == app || TextUtils.isEmpty(pluginPath)) {
                break;
            }
            // 以插件路径哈希存储
            String pluginNameHash = String.valueOf(pluginPath.hashCode());
            // A stored value of 0 is taken to mean this path was never installed before.
            if (0 == PluginPrefs.getAotVersion(pluginNameHash)) {
                // 初始安装
                installedPlugins.add(pluginId);
            }
            File pluginFile = new File(pluginPath);
            // 插件包所在目录
            File rootFolder = pluginFile.getParentFile();
            // 插件opt
            File dexOutputDir = new File(rootFolder, "opt");
            if (!dexOutputDir.exists() || !dexOutputDir.isDirectory()) {
                dexOutputDir.mkdirs();
            }
            // 插件OAT
            File oatDirectory = new File(rootFolder, "oat");
            // Must run before setAotVersion, which overwrites the stored version that the
            // comparison reads.
            deleteOatIfHostChanged(pluginId, pluginNameHash, oatDirectory);
            PluginPrefs.setAotVersion(pluginNameHash);

            // The host's class loader is the parent, so under standard parent-first delegation any
            // class available in the host resolves to the host copy rather than the plugin's. No
            // native library path is given.
            DexClassLoader classLoader = new DexClassLoader(pluginPath,
                    dexOutputDir.getAbsolutePath(), null, app.getClassLoader());
            return classLoader;
        } while (false);
        return null;
    }

    /**
     * Instantiates each manifest receiver through the plugin class loader and registers it on the
     * plugin context once for each non-null intent filter. The list in registeredReceivers is
     * created up front, so uninstall finds an entry even when no receiver loads.
     */
    private static void registerReceivers(Context baseContext,
                                          PluginInfo pluginInfo, ClassLoader pluginLoader) {
        do {
            if (null == baseContext || null == pluginInfo || null == pluginLoader) {
                break;
            }
            List<ComponentBean> receivers = pluginInfo.receivers;
            if (null == receivers) {
                break;
            }
            List<BroadcastReceiver> registered = new ArrayList<>();
            registeredReceivers.put(pluginInfo, registered);

            for (ComponentBean temp : receivers) {
                if (null == temp) {
                    continue;
                }
                String receiverClass = temp.name;
                List<IntentFilter> intentFilterList = temp.intentFilters;
                // Receivers with no class name or no intent filters are not registered at all.
                if (TextUtils.isEmpty(receiverClass) || null == intentFilterList
                        || intentFilterList.size() == 0) {
                    continue;
                }
                try {
                    Class<?> receiverClazz = pluginLoader.loadClass(receiverClass);
                    Object receiverObj = receiverClazz.newInstance();
                    if (!(receiverObj instanceof BroadcastReceiver)) {
                        continue;
                    }
                    BroadcastReceiver receiver = (BroadcastReceiver) receiverObj;
                    // The receiver is recorded before its filters are registered, so uninstall
                    // also covers a receiver whose registration failed part way.
                    registered.add(receiver);
                    for (IntentFilter filterTemp : intentFilterList) {
                        if (null == filterTemp) {
                            continue;
                        }
                        pluginInfo.context.registerReceiver(receiver, filterTemp);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

        } while (false);
    }

    /**
     * Removes the entry that getPluginInfo reads and unregisters the plugin's receivers. Nothing
     * else done by install is undone here.
     */
    public static void uninstall(String pluginId) {
        // Removing the registry entry first means PluginHostBridge stops finding the plugin before
        // its receivers are unregistered.
        PluginInfo pluginInfo = pluginInfos.remove(pluginId);
        if (null == pluginInfo) {
            return;
        }
        List<BroadcastReceiver> receivers = registeredReceivers.remove(pluginInfo);
        // No recorded list exists when install never reached registerReceivers or the plugin had
        // no parsed receivers.
        if (null == receivers || null == pluginInfo.context) {
            return;
        }
        for (BroadcastReceiver receiver : receivers) {
            try {
                // One unregisterReceiver call removes the receiver for every filter it was
                // registered with; failures are printed and the loop continues.
                pluginInfo.context.unregisterReceiver(receiver);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Reads the APK as an uninstalled archive, including its activities, receivers, services,
     * providers and meta-data. Returns null when the archive cannot be read or has no
     * ApplicationInfo.
     */
    private static PackageInfo parsePackageInfo(Context context, String pluginPath) {
        PackageInfo pluginPackageInfo = null;
        do {
            if (null == context || TextUtils.isEmpty(pluginPath)) {
                break;
            }
            int flags = PackageManager.GET_ACTIVITIES
                    | PackageManager.GET_RECEIVERS
                    | PackageManager.GET_SERVICES
                    | PackageManager.GET_PROVIDERS
                    | PackageManager.GET_META_DATA;
            PackageManager pm = context.getPackageManager();
            pluginPackageInfo = pm == null ? null :
                    pm.getPackageArchiveInfo(pluginPath, flags);
            if (null == pluginPackageInfo) {
                break;
            }

            ApplicationInfo applicationInfo = pluginPackageInfo.applicationInfo;
            if (null == applicationInfo) {
                pluginPackageInfo = null;
                break;
            }
            // Points both source paths at the plugin file so that getResourcesForApplication loads
            // resources from it.
            applicationInfo.sourceDir = pluginPath;
            applicationInfo.publicSourceDir = pluginPath;
        } while (false);
        return pluginPackageInfo;
    }
}
