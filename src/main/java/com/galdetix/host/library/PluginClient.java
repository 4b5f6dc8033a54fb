/*
 * Wraps one plugin, identified by its package name, with the operations the host needs: install,
 * uninstall, update checks, cleanup of the cache and odex, and access to the plugin's Context,
 * ClassLoader, Resources and bridges. The Project is read from PluginManager once, at
 * construction. The PluginInfo is fetched lazily from PluginLoader and kept once it is non-null.
 * Until the plugin is installed, component calls such as startService or bindService do nothing or
 * return null or false. Installation runs on the background executor: it resolves a plugin path
 * through a decrypt service, hands that path to PluginLoader, and reports start and failure events
 * through InstallEventReporter. Update checks go through PluginUpdater and store the check time in
 * PluginPrefs, and the interval variants compare against that time.
 */
package com.galdetix.host.library;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.text.TextUtils;

import com.galdetix.host.library.imp.IDecryptService;
import com.galdetix.host.library.upgrade.DefaultDecryptService;
import com.galdetix.host.library.upgrade.PluginFileManager;
import com.galdetix.host.library.upgrade.PluginUpdater;
import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.NotProguard;
import com.galdetix.plugin.api.plugin.IPluginSetupBridge;
import com.app.core.DebugLog;
import com.app.core.FileDeleter;
import com.app.core.PluginPrefs;
import com.app.core.ThreadPoolManager;

import java.io.File;

/**
 * 插件客户端
 *
 */
@NotProguard
public class PluginClient {

    /**
     * Key used for every lookup in PluginManager, PluginLoader, PluginPrefs, PluginCache and the
     * event reporter.
     */
    private String mPackageName;

    /**
     * Filled lazily by checkAndQueryPlugin, then reused by later calls without asking PluginLoader
     * again.
     */
    private PluginInfo mPluginInfo;

    /**
     * Null if no project was registered for this package before the client was created; install
     * checks for that and returns without doing anything.
     */
    private Project mProject;

    /**
     * Package-private. PluginManager.obtainPlugin creates and caches one instance per package
     * name. Because the Project is looked up only here, registering it after the client exists
     * does not update mProject.
     */
    PluginClient(String packageName) {
        this.mPackageName = packageName;
        this.mProject = PluginManager.getProject(mPackageName);
    }

    /**
     * Queries PluginLoader only while nothing is cached, so each accessor keeps retrying until the
     * plugin is installed and then reuses the stored info.
     */
    private void checkAndQueryPlugin() {
        if (mPluginInfo == null) {
            mPluginInfo = PluginLoader.getPluginInfo(mPackageName);
        }
    }

    /**
     * Creates a new DefaultDecryptService on each call; it is used when the caller passes no
     * decrypt service.
     */
    private IDecryptService defaultDecryptService() {
        return new DefaultDecryptService();
    }

    /**
     * 将插件中的Service绑定起来
     *
     * @param service           Intent
     * @param serviceConnection ServiceConnection
     * @param flags             flags
     * @return 调用Context.bindService的返回值
     */
    public boolean bindService(Intent service, ServiceConnection serviceConnection, int flags) {
        checkAndQueryPlugin();
        // Short-circuit evaluation means Context.bindService is attempted only when both the
        // plugin info and its context exist; otherwise the result is false.
        return mPluginInfo != null && mPluginInfo.context != null
                && mPluginInfo.context.bindService(service, serviceConnection, flags);
    }

    /**
     * 检测是否需要更新补丁
     */
    public void checkUpdate() {
        // Same as checkUpdate(null, false): no callback, and the debug flag is off.
        checkUpdate(null);
    }

    /**
     * 相隔指定时间才可检测是否需要更新补丁
     *
     * @param intervalTime 间隔时间，单位毫秒
     */
    public void checkUpdateInterval(long intervalTime) {
        checkUpdateInterval(intervalTime, null);
    }

    /**
     * 清空插件的odex(opt和oat目录)
     */
    public void clearODex() {
        // The opt and oat directories sit beside the plugin file of the currently recorded patch
        // version, so the path is rebuilt from that version code. A version of 0 is still used and
        // becomes the directory name "0".
        int version = PluginPrefs.getPatchVersionCode(mPackageName);
        File file = PluginFileManager.getPluginFile(mPackageName, String.valueOf(version),
                mProject.getFileName());
        // The parent of the plugin file is the version directory that holds the opt and oat
        // subdirectories.
        File pluginDir = new File(file.getAbsolutePath()).getParentFile();
        File odex = new File(pluginDir, "opt");
        if (odex.exists()) {
            FileDeleter.delete(odex);
        }
        File oat = new File(pluginDir, "oat");
        if (oat.exists()) {
            FileDeleter.delete(oat);
        }
    }

    /**
     * 清除插件的缓存包
     */
    public void clearPackageCache() {
        PluginCache.clearCache(mPackageName);
    }

    /**
     * 获取插件classLoader
     *
     * @return 插件classLoader
     */
    public ClassLoader getClassLoader() {
        Context pluginContext = getContext();
        return pluginContext != null ? pluginContext.getClassLoader() : null;
    }

    /**
     * 获取插件Context
     *
     * @return 插件Context
     */
    public Context getContext() {
        checkAndQueryPlugin();
        return mPluginInfo != null ? mPluginInfo.context : null;
    }

    /**
     * 获取已安装插件信息
     *
     * @return 已安装插件信息
     */
    public PluginInfo getPluginInfo() {
        checkAndQueryPlugin();
        return mPluginInfo;
    }

    /**
     * 获取插件Resource
     *
     * @return 插件Resource
     */
    public Resources getResource() {
        Context pluginContext = getContext();
        return pluginContext != null ? pluginContext.getResources() : null;
    }

    /**
     * 是否存在可用的内置补丁或者下载的补丁
     *
     * @return true，存在可用的内置补丁或者下载的补丁
     */
    public boolean hasAvailablePatch() {
        // True when the project ships a built-in patch or a downloaded patch version above 0 is
        // recorded. Uninstall resets the recorded version to 0, so after an uninstall only an
        // internal patch counts.
        return (mProject.hasInternalPatch() || (PluginPrefs.getPatchVersionCode(mPackageName) > 0));
    }

    /**
     * 安装插件
     *
     * @param installCallback 插件安装回调 {@link InstallCallback}
     */
    public void install(final InstallCallback installCallback) {
        install(installCallback, defaultDecryptService());
    }

    /**
     * 安装插件
     *
     * @param installCallback 插件安装回调 {@link InstallCallback}
     * @param decryptService  插件解密接口 {@link IDecryptService}
     */
    public void install(final InstallCallback installCallback,
                        final IDecryptService decryptService) {
        // Everything below runs on the background executor; the caller's thread returns right
        // after queuing the task.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // With no registered Project there is nothing to install, and the callback is
                // never called.
                if (null == mProject) {
                    return;
                }
                DebugLog.debug("正在安装插件，project = " + mProject.getFileName());
                InstallEventReporter.reportStatus(mPackageName, "start");
                InstallEventReporter.reportEvent(mPackageName, "event_install_start");

                try {
                    IDecryptService service = decryptService;
                    // A null decrypt service from the caller falls back to the default one.
                    if (decryptService == null) {
                        service = defaultDecryptService();
                    }
                    String pluginPath = PluginFileManager.getPluginPath(mPackageName, true, service);
                    DebugLog.debug("正在安装插件【" + mProject.getFileName() + "】，插件路径 = " + pluginPath);
                    // An empty or null path means no usable plugin was found, which is reported as
                    // code -4.
                    if (!TextUtils.isEmpty(pluginPath)) {
                        // The callback is handed to PluginLoader for the actual install; this
                        // method itself calls it only on the two failure paths.
                        PluginLoader.install(PluginManager.getApp(), mPackageName, pluginPath, installCallback);
                    } else {
                        if (installCallback != null) {
                            // Code -4 is used when no plugin path is found, as distinct from -2
                            // when an exception is thrown.
                            installCallback.onFailed(-4);
                        }
                        DebugLog.error("正在安装插件【" + mProject.getFileName() + "】，安装失败，找不到可用插件");
                        InstallEventReporter.reportStatus(mPackageName, "install_failed_02");
                        InstallEventReporter.reportEvent(mPackageName, "event_install_failed_02");
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // Any throwable from path resolution or loading first clears this package's
                    // cache, so the next attempt starts without it, and then reports code -2.
                    PluginCache.clearCache(mPackageName);
                    if (installCallback != null) {
                        installCallback.onFailed(-2);
                    }
                    InstallEventReporter.reportStatus(mPackageName, "install_failed_01");
                    InstallEventReporter.reportEvent(mPackageName, "event_install_failed_01");
                    DebugLog.error("正在安装插件【" + mProject.getFileName() + "】，安装失败，" + throwable.getMessage());
                }
            }
        };
        // The failure callbacks in this method are invoked on the executor thread, not on the
        // caller's thread.
        ThreadPoolManager.getBackgroundExecutor().execute(task);
    }

    /**
     * 判断当前插件是否为首次安装
     *
     * @return true 是首次安装
     */
    public boolean isFirstInstall() {
        return PluginLoader.isInstalled(mPackageName);
    }

    /**
     * 判断当前插件是否已经安装
     *
     * @return true 已安装
     */
    public boolean isPluginInstalled() {
        checkAndQueryPlugin();
        // Being installed here means only that PluginLoader returned info at some point; the
        // result is cached from then on.
        return mPluginInfo != null;
    }

    /**
     * 获取插件公共方法接口 {@link IBridgeProvider}
     *
     * @param key 获取方法的key
     * @param tIn 获取方法的接口类型
     * @param <T> 获取方法的接口
     * @return 获取的方法，可能为null
     */
    public <T> T obtainPluginBridge(String key, Class<T> tIn) {
        // Returns null when the plugin is not installed or provides no bridge provider; otherwise
        // the provider decides what to return for the key and type.
        checkAndQueryPlugin();
        if (mPluginInfo != null) {
            IBridgeProvider bridgeProvider = mPluginInfo.pluginBridgeProvider;
            if (bridgeProvider != null) {
                return bridgeProvider.getBridge(key, tIn);
            }
        }
        return null;
    }

    /**
     * 给插件设置host或其他插件的方法，绑定到IPluginSetupBridge，没有返回值
     *
     * @param key    设置的key，与IPluginSetupBridge#putHostBridge里的key对应
     * @param object 方法
     */
    public void putHostBridge(String key, Object object) {
        // Silently does nothing if the plugin is not installed or exposes no IPluginSetupBridge
        // under its key.
        IPluginSetupBridge setupBridge = obtainPluginBridge(IPluginSetupBridge.KEY,
                IPluginSetupBridge.class);
        if (setupBridge != null) {
            setupBridge.putHostBridge(key, object);
        }
    }

    /**
     * 取消打点事件监听
     */
    public void removeOnStatisticListener() {
        // Listeners are registered per package, so this affects only this plugin's events.
        InstallEventReporter.removeListener(mPackageName);
    }

    /**
     * 设置打点事件监听
     *
     * @param listener {@link OnStatisticListener}
     */
    public void setOnStatisticListener(OnStatisticListener listener) {
        InstallEventReporter.setListener(mPackageName, listener);
    }

    /**
     * 设置是否使用包缓存
     *
     * @param pUsePackageCache true，使用包缓存
     */
    public void setUsePackageCache(boolean pUsePackageCache) {
        // Stored per package in CacheConfig.
        CacheConfig.setUsePackageCache(mPackageName, pUsePackageCache);
    }

    /**
     * 打开插件的Activity
     *
     * @param intent 携带class或者action
     */
    public void startActivity(Intent intent) {
        checkAndQueryPlugin();
        // If the plugin is not installed the intent is dropped without error.
        if (mPluginInfo != null && mPluginInfo.context != null) {
            mPluginInfo.context.startActivity(intent);
        }
    }

    /**
     * 启动插件的Service
     *
     * @param service Intent
     * @return 调用Context.startService的返回值
     */
    public ComponentName startService(Intent service) {
        checkAndQueryPlugin();
        if (mPluginInfo != null && mPluginInfo.context != null) {
            // Returns whatever Context.startService returns, or null when there is no plugin
            // context.
            return mPluginInfo.context.startService(service);
        }
        return null;
    }

    /**
     * 停止插件的Service
     *
     * @param service Intent
     * @return 调用Context.stopService的返回值
     */
    public boolean stopService(Intent service) {
        checkAndQueryPlugin();
        // Same guard as bindService: false when the plugin or its context is missing.
        return mPluginInfo != null && mPluginInfo.context != null
                && mPluginInfo.context.stopService(service);
    }

    /**
     * 将插件中的Service解绑
     *
     * @param serviceConnection ServiceConnection
     */
    public void unbindService(ServiceConnection serviceConnection) {
        checkAndQueryPlugin();
        // No-op when the plugin context is missing, so the connection is not unbound through the
        // plugin.
        if (mPluginInfo != null && mPluginInfo.context != null) {
            mPluginInfo.context.unbindService(serviceConnection);
        }
    }

    /**
     * 卸载插件
     */
    public void uninstall() {
        // PluginLoader.uninstall is called only when info is available. The reset of version,
        // cache and files below happens either way.
        if (isPluginInstalled()) {
            PluginLoader.uninstall(mPackageName);
        }

        // 重置版本
        PluginPrefs.setPatchVersionCode(mPackageName, 0);
        // Version name "0" matches the value a Project uses when it has no internal patch.
        PluginPrefs.setPatchVersionName(mPackageName, "0");

        // 清除cache
        PluginCache.clearCache(mPackageName);

        //  删除文件
        final File pluginDir = PluginFileManager.getPluginDir(mPackageName);
        // Deletion is queued on the background executor, so the files may still exist when
        // uninstall returns.
        if (pluginDir != null) {
            ThreadPoolManager.getBackgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    DebugLog.debug("删除插件目录：" + pluginDir.getAbsolutePath());
                    FileDeleter.delete(pluginDir);
                }
            });
        }
    }

    /**
     * 检测是否需要更新补丁
     *
     * @param updateCallback 插件更新回调
     * @param debugUrl       传给更新检测的标志
     */
    public void checkUpdate(UpdateCallback updateCallback, boolean debugUrl) {
        // The check time is stored after PluginUpdater.checkUpdate returns, whatever the outcome
        // reported to the callback.
        new PluginUpdater(mPackageName, updateCallback, debugUrl).checkUpdate();
        PluginPrefs.setLastCheckUpdateTime(mPackageName);
    }

    /**
     * 相隔指定时间才可检测是否需要更新补丁
     *
     * @param intervalTime 间隔时间，单位毫秒
     * @param debugUrl     传给更新检测的标志
     */
    public void checkUpdateInterval(long intervalTime, boolean debugUrl) {
        checkUpdateInterval(intervalTime, null, debugUrl);
    }

    /**
     * 相隔指定时间才可检测是否需要更新补丁
     *
     * @param intervalTime 间隔时间，单位毫秒
     * @param debugUrl     传给更新检测的标志
     * @param updateListener 插件更新回调
     */
    public void checkUpdateInterval(long intervalTime, UpdateCallback updateListener,
                                    boolean debugUrl) {
        long currentTimeMillis = System.currentTimeMillis();
        // The comparison is strict. For example, with an interval of 3600000 ms and a last check
        // 600000 ms ago, 600000 > 3600000 is false and the check is skipped; an elapsed time
        // exactly equal to the interval is also skipped.
        if (currentTimeMillis - PluginPrefs.getLastCheckUpdateTime(mPackageName) > intervalTime) {
            checkUpdate(updateListener, debugUrl);
        }
    }

    /**
     * 检测是否需要更新补丁
     *
     * @param updateListener 插件更新回调
     */
    public void checkUpdate(UpdateCallback updateListener) {
        // Shared entry point for the overloads that take no debug flag: the flag is always false
        // here.
        checkUpdate(updateListener, false);
    }

    /**
     * 相隔指定时间才可检测是否需要更新补丁
     *
     * @param intervalTime   间隔时间，单位毫秒
     * @param updateListener 插件更新回调
     */
    public void checkUpdateInterval(long intervalTime, UpdateCallback updateListener) {
        checkUpdateInterval(intervalTime, updateListener, false);
    }
}
