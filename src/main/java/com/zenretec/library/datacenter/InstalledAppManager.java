/*
 * Builds and caches a snapshot of installed packages, split into user, system and combined maps
 * keyed by package name. Any getter that finds its map empty runs a full synchronized scan of the
 * package manager. The scan falls back to the shell's package list when the platform returns too
 * few packages or dies on an oversized transaction. After publishing the maps it posts message 24,
 * then corrects version codes on a background thread and republishes. addInstalledApp and
 * removeApp keep the maps current and post messages 9 and 10.
 */
package com.zenretec.library.datacenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;

import com.app.core.ThreadUtils;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.ApkSignatureReader;
import com.zenretec.library.util.PackageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InstalledAppManager {

    private static final String TAG             = "OooO00o";
    private static final String ANDROID_PACKAGE = "android";
    /** 已安装应用 */
    private ConcurrentHashMap<String, InstalledApp> allApps    =
            new ConcurrentHashMap<String, InstalledApp>();
    /** 已安装系统应用 */
    private ConcurrentHashMap<String, InstalledApp> systemApps =
            new ConcurrentHashMap<String, InstalledApp>();
    /** 已安装用户应用 */
    private ConcurrentHashMap<String, InstalledApp> userApps   =
            new ConcurrentHashMap<String, InstalledApp>();
    /**
     * Signature strings of the "android" system package, shared across instances; a null or empty
     * set is read again on the next request.
     */
    private static volatile HashSet<String> systemSignatures;

    /**
     * 系统绕过应用列表
     */
    private static final HashSet<String> whitelistPackages = new HashSet<String>();

    /**
     * Only the handler is kept. It receives the load, install and removal messages, and
     * addInstalledApp and removeApp use it without a null check, so those two need a non-null
     * handler.
     */
    public InstalledAppManager(Context context, Handler handler) {
        this.handler = handler;
    }

    static {
        // Packages added here are left out of every full scan by isPackageScannable: the app's own
        // package and one other fixed package. loadApp does not consult this set.
        whitelistPackages.add(AppInfo2.getPackageName());
        whitelistPackages.add("com.lenovo.gps");
    }

    private final Handler handler;

    /**
     * Runs the pm tool and resolves each listed package through the given PackageManager with
     * signatures. It returns whatever was gathered before any failure, so the list can be empty
     * but is never null.
     */
    private List<PackageInfo> listPackagesViaShell(@NonNull PackageManager manager) {
        List<PackageInfo> packageInfos = new ArrayList<>();
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("pm list packages");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                int colonIndex = line.indexOf(':');
                // Takes the text after the first colon, so "package:com.example" gives
                // "com.example"; a line with no colon gives index -1 and the whole line.
                String pkg = line.substring(colonIndex + 1);
                // A package that cannot be resolved, e.g. uninstalled during the scan, is skipped.
                try {
                    packageInfos.add(manager.getPackageInfo(pkg, PackageManager.GET_SIGNATURES));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Waits for the process to exit once its output is drained; the finally block closes
            // the reader and destroys the process whether or not this point was reached.
            process.waitFor();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return packageInfos;
    }

    /**
     * Guards the lazy read of systemSignatures in getAndroidSignatures.
     */
    private final byte[] lock = new byte[0];

    /**
     * 获取android系统包的签名集合
     */
    private Set<String> getAndroidSignatures() {
        // Double-checked lazy load: the volatile read skips the lock once a non-empty set is
        // stored, and the second check stops two threads that both saw null from reading twice.
        // Errors are swallowed, so the result can be null.
        try {
            if (systemSignatures == null || systemSignatures.isEmpty()) {
                synchronized (lock) {
                    if (systemSignatures == null || systemSignatures.isEmpty()) {
                        systemSignatures = ApkSignatureReader.readSystemSignatures(ANDROID_PACKAGE);
                    }
                }
            }
        } catch (Throwable t) {
        }
        return systemSignatures;
    }

    /**
     * Matches only the exact message "Package manager has died" with a
     * TransactionTooLargeException cause; anything else returns false.
     */
    private boolean isPackageManagerDead(Throwable t) {
        // RuntimeException "Package manager has died" caused by TransactionTooLargeException
        if (t instanceof RuntimeException && "Package manager has died".equals(t.getMessage())
                && t.getCause() != null && t.getCause() instanceof TransactionTooLargeException) {
            return true;
        }
        return false;
    }

    /**
     * 是否系统Sign
     */
    private boolean hasSystemSignature(InstalledApp app) {
        // True when any of the app's signature strings also signs the "android" package. False
        // when that set is unavailable or the lookup throws, for example on null app.signatures.
        try {
            Set<String> androidSigs = getAndroidSignatures();
            if (androidSigs != null) {
                for (String sig : app.signatures) {
                    if (androidSigs.contains(sig)) {
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * 获取已经安装的App
     */
    @SuppressLint("NewApi")
    private synchronized void reloadApps() {
        // Returns at once only when all three maps hold entries. A scan that yields no user apps
        // or no system apps leaves a map empty, so the matching getter rescans on each call.
        if (isLoaded()) {
            return;
        }
        // Results go into local maps and replace the fields only after the loop, so readers see
        // the previous maps until then.
        final ConcurrentHashMap<String, InstalledApp> allApps = new ConcurrentHashMap<String, InstalledApp>();
        final ConcurrentHashMap<String, InstalledApp> systemApps = new ConcurrentHashMap<String, InstalledApp>();
        final ConcurrentHashMap<String, InstalledApp> userApps = new ConcurrentHashMap<String, InstalledApp>();
        PackageManager manager = AppInfo2.getContext().getPackageManager();
        // Without a PackageManager nothing is published and the maps stay as they were.
        if (manager == null) {
            return;
        }
        List<PackageInfo> packages = new ArrayList<PackageInfo>();
        try {
            packages = manager.getInstalledPackages(PackageManager.GET_SIGNATURES);
            int count = packages.size();
            // 小于 10 是认为系统有问题, 需要替换成 shell 的方式
            if (count <= 10) {
                List<PackageInfo> shellPackages = listPackagesViaShell(manager);
                if (shellPackages.size() > count) {
                    packages = shellPackages;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Only a dying package manager switches to the shell list. Any other error thrown
            // before assignment leaves packages as the initial empty list, and empty maps are
            // published.
            if (isPackageManagerDead(e)) {
                packages = listPackagesViaShell(manager);
            }
        }
        for (PackageInfo pkg : packages) {
            // Skips null entries, entries without application info and packages in the exclusion
            // set.
            if (pkg == null || pkg.applicationInfo == null
                    || !isPackageScannable(pkg.applicationInfo.packageName)) {
                continue;
            }
            final InstalledApp app = new InstalledApp();
            app.uid = pkg.applicationInfo.uid;
            app.appName = pkg.applicationInfo.loadLabel(manager).toString();
            app.versionName = pkg.versionName == null ? "" : pkg.versionName;

            // Stored raw here; the background pass below replaces it through
            // PackageUtils.fixVersionCode.
            app.versionCode = pkg.versionCode;
            app.packageName = pkg.packageName;
            app.flags = pkg.applicationInfo.flags;
            app.lastUpdateTime = pkg.lastUpdateTime;
            app.firstInstallTime = pkg.firstInstallTime;

            app.signatures = new HashSet<String>();
            if (pkg.signatures != null) {
                for (int i = 0; i < pkg.signatures.length; ++i) {
                    // Each certificate becomes a string via ApkSignatureReader so
                    // hasSystemSignature can compare it with the system set.
                    app.signatures.add(ApkSignatureReader.getSignatureString(pkg.signatures[i].toByteArray()));
                }
            }
            String appPath = pkg.applicationInfo.sourceDir;
            if (appPath != null) {
                File file = new File(appPath);
                if (file.exists()) {
                    // Size and its formatted text are set only when the APK file exists;
                    // storeLocation and store are set whenever a path is known.
                    app.totalFileSize = file.length();
                    app.size = Formatter.formatFileSize(AppInfo2.getContext(), app.totalFileSize);
                }
                app.storeLocation = appPath;
                // store is 0 when the path contains /system/app or /data/app and 1 otherwise, e.g.
                // /data/app/x/base.apk gives 0 and /vendor/app/x.apk gives 1.
                app.store = !(appPath.contains("/system/app") || appPath.contains("/data/app")) ? 1 : 0;
            }
            // Apps without FLAG_SYSTEM count as user apps with flag 1 and are checked against the
            // platform signature; others get flag 0 and go to systemApps.
            if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                app.flag = 1;
                //检测是否签名为系统签名
                app.isSignedWithSysSignature = hasSystemSignature(app);
                userApps.put(app.packageName, app);
            } else {
                app.flag = 0;
                systemApps.put(app.packageName, app);
            }
            allApps.put(app.packageName, app);
        }
        // Swaps in the new maps; each InstalledApp object sits in allApps and in exactly one of
        // the split maps.
        setSystemApps(systemApps);
        setUserApps(userApps);
        setAllApps(allApps);

        if (handler != null) {
            // Message 24 tells the handler the first pass is ready, before version codes are
            // corrected.
            handler.obtainMessage(24).sendToTarget();
        }

        if (!PackageUtils.isEmpty(packages)) {
            // Runs only when the scan saw at least one package. The task updates versionCode in
            // place on the shared objects, so readers of the published maps see the new values. It
            // then rebuilds allApps from the two split maps and calls PackageUtils.notifyReloaded.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    for (InstalledApp installedApp : userApps.values()) {
                        if (installedApp == null) {
                            continue;
                        }
                        installedApp.versionCode =
                                PackageUtils.fixVersionCode(installedApp.versionCode, installedApp.packageName);
                    }
                    for (InstalledApp installedApp : systemApps.values()) {
                        if (installedApp == null) {
                            continue;
                        }
                        installedApp.versionCode =
                                PackageUtils.fixVersionCode(installedApp.versionCode, installedApp.packageName);
                    }
                    // Every scanned app is in exactly one split map, so this union has the same
                    // keys as the allApps published above.
                    ConcurrentHashMap<String, InstalledApp> temp = new ConcurrentHashMap<String, InstalledApp>();
                    temp.putAll(userApps);
                    temp.putAll(systemApps);
                    setSystemApps(systemApps);
                    setUserApps(userApps);
                    setAllApps(temp);
                    PackageUtils.notifyReloaded();
                }
            });
        }
    }

    /**
     * 所有应用
     */
    private void setAllApps(ConcurrentHashMap<String, InstalledApp> allApps) {
        // Plain field swap without a lock; both reloadApps and its background task call these
        // setters.
        this.allApps = allApps;
    }

    /**
     * 用户应用
     */
    private void setUserApps(ConcurrentHashMap<String, InstalledApp> userApps) {
        this.userApps = userApps;
    }

    /**
     * 系统应用
     */
    private void setSystemApps(ConcurrentHashMap<String, InstalledApp> systemApps) {
        this.systemApps = systemApps;
    }

    /**
     * 是否不在白名单里
     */
    private boolean isPackageScannable(String pkg) {
        // False for packages in the exclusion set, which reloadApps then skips.
        return !whitelistPackages.contains(pkg);
    }

    /**
     * 添加已安装的App.
     */
    public void addInstalledApp(String pkg, InstalledApp app) {
        // A null app is ignored and nothing is posted. The getters may first run a full scan if a
        // map is empty; the entry is then added, or overwrites one under pkg.
        if (app != null) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                app.flag = 1;
                this.getUserApps().put(pkg, app);
            } else {
                app.flag = 0;
                this.getSystemApps().put(pkg, app);
            }
            this.getAllApps().put(pkg, app);
            // 回调安装
            Message msg = handler.obtainMessage(9);
            // Message 9 carries the package name in obj to signal an install.
            msg.obj = pkg;
            msg.sendToTarget();
        }

    }

    /**
     * 加载App或者返回缓存中的App
     *
     * @param pkg   String
     * @param flush boolean
     */
    @SuppressLint("NewApi")
    public InstalledApp loadApp(String pkg, boolean flush) {
        InstalledApp installedApp = null;
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }

        // With flush false, the cache is tried first and may trigger a full scan through
        // getAllApps; on a miss or with flush true, the PackageManager is read directly.
        if (!flush) {
            installedApp = this.getAllApps().get(pkg);

            if (installedApp != null) {
                return installedApp;
            }

        }

        // A directly read app is returned but not stored in the maps; passing it to
        // addInstalledApp caches it.
        PackageManager manager = AppInfo2.getContext().getPackageManager();

        PackageInfo pkgInfo = null;
        try {
            pkgInfo = manager.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            if (pkgInfo != null && pkgInfo.applicationInfo != null) {
                final InstalledApp app = new InstalledApp();
                app.uid = pkgInfo.applicationInfo.uid;
                app.appName = pkgInfo.applicationInfo.loadLabel(manager).toString();
                app.versionName = pkgInfo.versionName == null ? "" : pkgInfo.versionName;

                // Unlike the full scan, the version code comes from PackageUtils.getVersionCode on
                // the PackageInfo.
                app.versionCode = PackageUtils.getVersionCode(pkgInfo);
                app.packageName = pkgInfo.packageName;
                app.flags = pkgInfo.applicationInfo.flags;
                app.signatures = new HashSet<String>();
                if (pkgInfo.signatures != null) {
                    for (int i = 0; i < pkgInfo.signatures.length; ++i) {
                        app.signatures.add(ApkSignatureReader.getSignatureString(pkgInfo.signatures[i].toByteArray()));
                    }
                }
                int canMove = 0;
                try {
                    // installLocation is read by reflection; if that fails, canMove stays 0 and
                    // isCanMoveGeted is still set true.
                    final Field field = pkgInfo.getClass().getField("installLocation");
                    field.setAccessible(true);
                    canMove = field.getInt(pkgInfo);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                app.canMove = canMove;
                app.isCanMoveGeted = true;
                app.lastUpdateTime = pkgInfo.lastUpdateTime;
                app.firstInstallTime = pkgInfo.firstInstallTime;
                String appPath = pkgInfo.applicationInfo.sourceDir;
                if (appPath != null) {
                    File file = new File(appPath);
                    if (file.exists()) {
                        app.totalFileSize = file.length();
                        app.size = Formatter.formatFileSize(AppInfo2.getContext(), app.totalFileSize);
                    }
                    app.storeLocation = appPath;
                    app.store = !(appPath.contains("/system/app") || appPath.contains("/data/app")) ? 1 : 0;
                }

                installedApp = app;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // ignore
        }
        // Null for an empty name or for a package the manager cannot find; other exceptions reach
        // the caller.
        return installedApp;
    }

    /**
     * 返回缓存中的App，没有时加载
     */
    @SuppressLint("NewApi")
    public InstalledApp getApp(String pkg) {
        // Same as loadApp without flush: cached entry first, then a direct lookup on a miss.
        return loadApp(pkg, false);
    }

    public int getAppCount() {
        // Reads the field without starting a scan, so it gives 0 before the first load.
        if (this.allApps == null) {
            return 0;
        }
        return this.allApps.size();
    }

    /**
     * 返回缓存（如果前面没有读取AppList，回首先全盘扫面。
     *
     * @return Map<String, InstalledApp>
     */
    public ConcurrentHashMap<String, InstalledApp> getAllApps() {
        // An empty map triggers reloadApps, which blocks the caller for a full scan; if that scan
        // finds nothing, an empty map is returned.
        if (allApps.isEmpty()) {
            reloadApps();
        }
        return allApps;
    }

    /**
     * getSystemApps
     *
     * @return Map<String, InstalledApp>
     */
    public ConcurrentHashMap<String, InstalledApp> getSystemApps() {
        if (systemApps.isEmpty()) {
            reloadApps();
        }
        return systemApps;
    }

    /**
     * getUserApps
     *
     * @return Map<String, InstalledApp>
     */
    public ConcurrentHashMap<String, InstalledApp> getUserApps() {
        if (userApps.isEmpty()) {
            reloadApps();
        }
        return userApps;
    }

    /**
     * 应用初始化工作是否完成
     */
    public boolean isLoaded() {
        // Loaded means all three maps are non-empty.
        return !(allApps.isEmpty() || userApps.isEmpty() || systemApps.isEmpty());
    }

    /**
     * 指定pkg名的应用是否已安装(依据缓存，不实时)
     */
    public boolean isInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Answers from the cache, which reflects the last scan plus addInstalledApp and removeApp
        // updates, not live package state.
        return getAllApps().containsKey(packageName);
    }

    /**
     * 卸载移除对应的包名
     *
     * @param pkg String
     */
    public void removeApp(String pkg) {
        // Each getter may run a full scan first if its map is empty; removing a key that is absent
        // changes nothing.
        getAllApps().remove(pkg);
        getSystemApps().remove(pkg);
        getUserApps().remove(pkg);
        // 回调卸载
        Message msg = handler.obtainMessage(10);
        // Message 10 carries the package name to signal removal, and it is sent even if the
        // package was not cached.
        msg.obj = pkg;
        msg.sendToTarget();
    }

}
