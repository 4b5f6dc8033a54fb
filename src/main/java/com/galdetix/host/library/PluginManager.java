/*
 * Holds the process-wide plugin state: the Application set once by init, the registry of Projects
 * keyed by package name, and one cached PluginClient per package. A project must be registered
 * before a client for its package is first obtained, because a client reads its Project only when
 * it is constructed. Placeholder Activity and Service classes are passed straight to
 * PlaceholderRegistry.
 */
package com.galdetix.host.library;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.text.TextUtils;

import com.galdetix.env.EnvSwitcher;
import com.galdetix.plugin.api.NotProguard;
import com.app.core.DebugLog;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件管理
 *
 */
@NotProguard
public class PluginManager {

    /**
     * The first registration for a package name wins; later projects with the same name are
     * ignored.
     */
    private static HashMap<String, Project> projects = new HashMap<>();

    // 插件缓存
    private static ConcurrentHashMap<String, PluginClient> cachedWrappers = new ConcurrentHashMap<>();

    // 全局application对象
    private static Application sApp;
    /**
     * Set only at the end of init; later init calls return early and keep the first Application.
     */
    private static boolean sInitialed;

    /**
     * 往预留的插件容器中添加Activity
     *
     * @param activityCls 要添加的Activity类
     * @param num         添加数量
     */
    public static void addPlaceHolderActivity(Class<Activity> activityCls, int num) {
        PlaceholderRegistry.addActivity(activityCls, num);
    }

    /**
     * 往预留的插件容器中添加Service
     *
     * @param serviceCls 要添加的Service类
     */
    public static void addPlaceHolderService(Class<Service> serviceCls) {
        PlaceholderRegistry.addService(serviceCls);
    }

    /**
     * 全局Application
     *
     * @return 全局Application
     */
    public static Application getApp() {
        return sApp;
    }

    /**
     * 获取插件所对应的项目对象
     *
     * @param packageName 包名
     * @return 返回该插件所对应的业务工程的{@link Project} 对象
     */
    public static Project getProject(String packageName) {
        return projects.get(packageName);
    }

    /**
     * Synchronized, so concurrent first calls store the Application only once.
     */
    public static synchronized void init(Application application) {
        if (sInitialed) {
            return;
        }
        // 初始化变量
        sApp = application;

        EnvSwitcher.register("商业化插件升级", "mobPlugin");

        // 初始化完成
        sInitialed = true;
    }

    /**
     * 根据包名获取插件客户端对象，具备缓存
     *
     * @param packageName 插件包名
     * @return 对应的插件客户端 {@link PluginClient}
     */
    public static PluginClient obtainPlugin(String packageName) {
        PluginClient wrapper = cachedWrappers.get(packageName);
        if (null == wrapper) {
            wrapper = new PluginClient(packageName);
            // If another thread stored a client in the meantime, putIfAbsent returns it and that
            // client is used instead. The new instance is then discarded, so every caller gets the
            // same client per package.
            PluginClient existing = cachedWrappers.putIfAbsent(packageName, wrapper);
            if (null != existing) {
                wrapper = existing;
            }
        }
        return wrapper;
    }

    /**
     * 注册插件项目
     *
     * @param projects 插件项目
     * @return 对应的插件客户端对象
     */
    public static PluginClient registerPlugin(Project projects) {
        if (projects == null) {
            throw new RuntimeException("register plugin failed, project is null");
        }
        DebugLog.debug("注册插件，project = " + projects.toString());

        // Duplicate or empty package names are not treated as errors here; they are skipped
        // silently, and the cached client for that package is still returned.
        if (!registerPlugins(projects)) {
            throw new RuntimeException("register plugin failed");
        }
        DebugLog.debug("注册插件成功：" + projects.getFileName());

        return PluginManager.obtainPlugin(projects.getPackageName());
    }

    /**
     * Returns false only for a null or empty array; null projects, empty package names and already
     * registered names inside the array are skipped.
     */
    public static boolean registerPlugins(Project... projects) {
        if (null == projects || projects.length == 0) {
            return false;
        }

        for (Project project : projects) {
            if (null != project) {
                String packageName = project.getPackageName();
                if (!TextUtils.isEmpty(packageName) && !PluginManager.projects.containsKey(packageName)) {
                    PluginManager.projects.put(packageName, project);
                }
            }

        }
        return true;
    }

    @Deprecated
    public static void setOnStatisticListener(OnStatisticListener listener) {

    }
}
