/*
 * Keeps the game-speedup state in preferences: an on/off flag, a JSON list of chosen package
 * names, a per-package last-speedup time and a count of shown speedups. loadGameList and
 * loadSpeedupApps turn the stored names back into InstalledApp objects, drop packages that are no
 * longer installed, and rewrite the stored list when any were dropped. When nothing is stored,
 * loadGames sends the installed package names to the server's getSoftIdByPackage lookup with type
 * "game". It keeps the returned packages that are installed, sorts them newest update first and
 * saves them. addGameByPackage does the same lookup for one package and moves it to the front of
 * the list.
 */
package com.zenretec.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.app.core.AppLog;
import com.zenretec.data.exception.WebServiceConnectionException;
import com.zenretec.data.http.ApiProvider;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.CallbackAdapter;
import com.zenretec.library.http.HttpResponseUtil;
import com.zenretec.library.http.bean.ListBean;
import com.zenretec.library.http.bean.ListResponse;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.game.model.GameListData;
import com.zenretec.ui.game.model.SoftIdEntity;
import com.zenretec.util.UsageStatsUtils;
import com.zenretec.util.PermissionHelper;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GameSpeedupManager {

    /**
     * 游戏提速间隔时长：6小时
     */
    private static final long SPEEDUP_INTERVAL_MS = 6 * 60 * 60 * 1000;

    public static final String MANAGER_TAG = "MyGameManage";

    /**
     * Counts how many times the speedup window has been added; it reads 0 before the first one.
     */
    public static int getSpeedupCount() {
        return PreferenceUtil.get("key_game_speedup_count", 0);
    }

    /**
     * 是否可以触发游戏加速
     */
    public static boolean canSpeedup(Context context) {
        // Checks run in this order: null context, the user's on/off flag, usage-access permission,
        // then PermissionHelper with the tracker's context rather than the one passed in; the
        // first failing check returns false.
        if (context == null)
            return false;


        //游戏加速开关检测
        if (!isSpeedupOn())
            return false;

        if (UsageStatsUtils.needsUsageAccessPermission()) {
            return false;
        }
        if (!PermissionHelper.hasPermission(ActivityTracker.getContext())) {
            return false;
        }

        return true;
    }

    public static boolean isSpeedupOn() {
        return PreferenceUtil.get("mygame_speedup_on", false);
    }

    /**
     * 是否到了应该做加速的时间
     */
    public static boolean isSpeedupDue(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // The key ends with the package name, so each game has its own six-hour window; a package
        // that was never recorded reads 0L.
        long lastSpeedupTime = PreferenceUtil.get("key_last_speedup_time_" + packageName, 0L);
        // With the 0L default, the difference is the whole current epoch time, so a game never
        // sped up is due at once; a game recorded at 10:00 is due again from 16:00.
        return System.currentTimeMillis() - lastSpeedupTime >= (SPEEDUP_INTERVAL_MS);
    }

    /**
     * True only when the switch is on and a non-empty JSON string is stored; it does not check
     * that the JSON parses or lists any package.
     */
    public static boolean hasSpeedupApps() {
        if (!isSpeedupOn())
            return false;
        return !TextUtils.isEmpty(getSpeedupJson());
    }

    @SuppressLint("RESOURCE_LEAK")
    public static String getSpeedupJson() {
        return PreferenceUtil.get("key_mygame_speedup", "");
    }

    /**
     * Returns null, not an empty set, when nothing is stored, the JSON fails to parse or it has no
     * packages field, so callers must handle null; a stored empty list gives an empty set.
     */
    public static Set<String> getSpeedupPackages() {
        final String speedupJson = getSpeedupJson();
        if (!TextUtils.isEmpty(speedupJson)) {
            com.google.gson.Gson appListGSON = new Gson();
            GameListData data = null;
            try {
                // A parse error is logged with the raw string and then falls through to the null
                // return.
                data = appListGSON.fromJson(speedupJson, GameListData.class);
            } catch (Exception e) {
                AppLog.errorTag("ERROR", e.toString() + "---json str is:" + speedupJson);
            }

            if (data != null && data.packages != null) {
                return new HashSet<>(data.packages);
            }
        }
        return null;
    }
    public static void recordSpeedupTime(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            PreferenceUtil.put("key_last_speedup_time_" + packageName, System.currentTimeMillis());
        }
    }

    /**
     * Stores {"packages":[...]} built from each app's packageName in list order, so each element
     * must be non-null; a null or empty list deletes the key, after which hasSpeedupApps reports
     * false and loadGameList falls back to the server lookup.
     */
    public static void saveSpeedupApps(List<InstalledApp> apps) {
        if (apps != null && !apps.isEmpty()) {
            ArrayList<String> packages = new ArrayList<>();
            for (InstalledApp app : apps) {
                packages.add(app.packageName);
            }
            com.zenretec.ui.game.model.GameListData data = new com.zenretec.ui.game.model.GameListData();
            data.packages = packages;
            Gson gson = new Gson();
            PreferenceUtil.put("key_mygame_speedup", gson.toJson(data));
        } else {
            PreferenceUtil.remove("key_mygame_speedup");
        }
    }

    /**
     * Turning the switch on also enables the daemon through CleanConfig; turning it off only
     * clears the flag.
     */
    public static void setSpeedupOn(boolean isCheck) {
        PreferenceUtil.put("mygame_speedup_on", isCheck);
        if (isCheck) {
            CleanConfig.enableDaemon();
        }
    }

    public static void incrementSpeedupCount() {
        int speedupCount = getSpeedupCount();
        speedupCount++;
        PreferenceUtil.put("key_game_speedup_count", speedupCount);
    }

    /**
     * Builds the single-package form of the request body that toPackageJson also produces, e.g.
     * "com.a" gives [{"pn":"com.a"}].
     */
    public static String buildPackageJson(String packageName) {
        JsonArray jsonArray = new JsonArray();
        JsonObject jobj = new JsonObject();
        jobj.addProperty("pn", packageName);
        jsonArray.add(jobj);
        return jsonArray.toString();
    }

    /**
     * @param callBack         返回回调结果
     */
    public void loadGameList(final Context context, boolean isInstallNewGame, final LoadGameCallBack callBack) {
        // When nothing is stored, the server lookup runs only if isInstallNewGame is false; if it
        // is true, the method returns without calling the callback at all.
        final String speedupJson = getSpeedupJson();
        if (TextUtils.isEmpty(speedupJson)) {
            if (!isInstallNewGame) {
                loadGames(context, true, callBack);
            }
            return;
        }

        // speedupApps stays null when the JSON fails to parse or lists no packages, and the
        // callback then receives null.
        List<InstalledApp> speedupApps = null;
        com.google.gson.Gson appListGSON = new Gson();
        GameListData data = null;
        try {
            data = appListGSON.fromJson(speedupJson, GameListData.class);
        } catch (Exception e) {
            AppLog.errorTag("ERROR", e.toString() + "---json str is:" + speedupJson);
        }
        AppDataCenter appDataCenter = AppDataCenter.getInstance(context);
        boolean canceledDataChanged = false;
        if (data != null && data.packages != null && !data.packages.isEmpty()) {
            speedupApps = new ArrayList<>();
            for (String pkg : data.packages) {
                // Packages that are no longer installed are skipped, and skipping any of them
                // marks the stored list for rewriting.
                if (appDataCenter.isInstalled(pkg)) {
                    final InstalledApp installedApp = appDataCenter.getInstalledApp(pkg);
                    speedupApps.add(installedApp);
                } else {
                    canceledDataChanged = true;
                }
            }

            // If no stored package is still installed, saveSpeedupApps gets an empty list and
            // removes the key.
            if (canceledDataChanged) {
                // 更新已删除游戏缓存
                saveSpeedupApps(speedupApps);
            }
        }

        // On this path the callback runs synchronously on the caller's thread, unlike the server
        // path, where it runs from the HTTP response.
        if (callBack != null) {
            callBack.loadSuccess(speedupApps);
        }
    }

    /**
     * Builds the package JSON of the updated apps on an io thread and then enqueues the lookup, so
     * the callback can only fire from the HTTP response.
     */
    private void loadGames(final Context context, final boolean needRefresh, final LoadGameCallBack callBack) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(getInstalledPackagesJson(context));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String json) {
                        ApiProvider.getTempApi().getSoftIdByPackage(json, "game").enqueue(new CallbackAdapter<ListResponse<SoftIdEntity>>() {
                            @Override
                            public void onResponse(Call<ListResponse<SoftIdEntity>> call, ListResponse<SoftIdEntity> response) {
                                // An unsuccessful response returns without calling the callback,
                                // so the caller receives nothing.
                                if (!HttpResponseUtil.isSuccess(response)) {
                                    return;
                                }
                                final AppDataCenter compat = AppDataCenter.getInstance(ActivityTracker.getContext());
                                final ListBean<SoftIdEntity> data = response.getData();
                                // A successful but empty answer is reported to the callback as
                                // null, and the stored list is left as it was.
                                if (data == null || data.getList() == null || data.getList().isEmpty()) {
                                    if (callBack != null) {
                                        callBack.loadSuccess(null);
                                    }
                                    return;
                                }

                                final ArrayList<InstalledApp> games = new ArrayList<InstalledApp>();
                                for (SoftIdEntity se : data.getList()) {
                                    // Only server-matched packages that are still installed are
                                    // kept, and sortByUpdateTime replaces the server's order.
                                    if (compat.isInstalled(se.packageName)) {
                                        final InstalledApp installedApp = compat.getInstalledApp(se.packageName);
                                        games.add(installedApp);
                                        AppLog.debug("games install time:" + installedApp.lastUpdateTime);
                                    }
                                }
                                sortByUpdateTime(games);
                                // Once this saves at least one game, later calls take the
                                // stored-list path instead of querying the server again.
                                saveSpeedupApps(games);
                                if (callBack != null) {
                                    callBack.loadSuccess(games);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Returns "" for null or empty input; otherwise it emits one {"pn": name} object per app, e.g.
     * [{"pn":"com.a"},{"pn":"com.b"}].
     */
    public static String toPackageJson(Collection<InstalledApp> infos) {
        if (infos == null || infos.isEmpty()) {
            return "";
        }

        JsonArray jsonArray = new JsonArray();
        for (InstalledApp info : infos) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("pn", info.packageName);
            jsonArray.add(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * 游戏列表排序  根据最后更新时间
     */
    private static void sortByUpdateTime(List<InstalledApp> list) {
        // Sorts in place, largest lastUpdateTime first with nulls last, e.g. times 100, 300, 200
        // become 300, 200, 100.
        Collections.sort(list, new Comparator<InstalledApp>() {
            @Override
            public int compare(InstalledApp lhs, InstalledApp rhs) {
                if (lhs == null && rhs == null) {
                    return 0;
                }
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                if (lhs.lastUpdateTime < rhs.lastUpdateTime) {
                    return 1;
                } else if (lhs.lastUpdateTime == rhs.lastUpdateTime) {
                    return 0;
                }
                return -1;
            }
        });
    }

    /**
     * 根据包名添加游戏
     */
    public void addGameByPackage(final String packageName) {
        // Looks up the single package on the server, takes the first returned entry and prepends
        // it to the stored list through addToSpeedupList.
        if (TextUtils.isEmpty(packageName))
            return;
        Observable.create(new Observable.OnSubscribe<InstalledApp>() {
            @Override
            public void call(Subscriber<? super InstalledApp> subscriber) {
                ApiProvider.getTempApi().getSoftIdByPackage(buildPackageJson(packageName), "game").enqueue(new CallbackAdapter<ListResponse<SoftIdEntity>>() {
                    @Override
                    public void onResponse(Call<ListResponse<SoftIdEntity>> call, ListResponse<SoftIdEntity> response) {
                        // An unsuccessful response and an empty list both go to onError, which the
                        // subscriber below ignores, so nothing is added.
                        if (!HttpResponseUtil.isSuccess(response)) {
                            subscriber.onError(new WebServiceConnectionException());
                            return;
                        }
                        final ListBean<SoftIdEntity> data = response.getData();
                        final AppDataCenter compat = AppDataCenter.getInstance(ActivityTracker.getContext());
                        if (data == null || data.getList() == null || data.getList().isEmpty()) {
                            subscriber.onError(new WebServiceConnectionException());
                            return;
                        }

                        // Only the first entry is used, and it is resolved without an isInstalled
                        // check; addToSpeedupList discards a null result.
                        final InstalledApp installedApp = compat.getInstalledApp(data.getList().get(0).packageName);
                        subscriber.onNext(installedApp);
                    }
                });
            }
        })
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<InstalledApp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(InstalledApp installedApp) {
                        addToSpeedupList(ActivityTracker.getContext(), installedApp);
                    }
                });
    }

    /**
     * 把此包名加入到加速列表里
     */
    private void addToSpeedupList(Context mContext, InstalledApp app) {
        if (app == null || mContext == null || TextUtils.isEmpty(app.packageName))
            return;
        // Starts from the pruned stored list, so uninstalled entries are already gone.
        List<InstalledApp> apps = loadSpeedupApps(mContext);
        if (apps == null) {
            apps = new ArrayList<InstalledApp>();
        }
        // Removes null or nameless entries and any existing entry for the same package, so that
        // package ends up in the list exactly once.
        for (Iterator<InstalledApp> iterator = apps.iterator(); iterator.hasNext(); ) {
            final InstalledApp installedApp = iterator.next();
            if (installedApp == null || TextUtils.isEmpty(installedApp.packageName)) {
                iterator.remove();
            } else {
                if (installedApp.packageName.equals(app.packageName)) {
                    iterator.remove();
                }
            }
        }
        // Puts the app first, e.g. stored [A, B, C] plus B gives [B, A, C].
        apps.add(0, app);
        saveSpeedupApps(apps);
    }


    /**
     * Prunes like loadGameList but runs synchronously and never asks the server. It returns null
     * for a null context, no stored JSON, a parse failure or an empty list; otherwise it returns
     * the installed apps in stored order and rewrites storage when any were removed.
     */
    public static List<InstalledApp> loadSpeedupApps(Context mContext) {
        if (mContext == null) {
            return null;
        }
        List<InstalledApp> speedupApps = null;
        final String speedupJson = getSpeedupJson();
        if (!TextUtils.isEmpty(speedupJson)) {
            com.google.gson.Gson appListGSON = new Gson();
            GameListData data = null;
            try {
                data = appListGSON.fromJson(speedupJson, GameListData.class);
            } catch (Exception e) {
                AppLog.errorTag("ERROR", e.toString() + "---json str is:" + speedupJson);
            }
            AppDataCenter appDataCenter = AppDataCenter.getInstance(mContext);
            boolean canceledDataChanged = false;
            if (data != null && data.packages != null && !data.packages.isEmpty()) {
                speedupApps = new ArrayList<>();
                for (String pkg : data.packages) {
                    if (appDataCenter.isInstalled(pkg)) {
                        final InstalledApp installedApp = appDataCenter.getInstalledApp(pkg);
                        speedupApps.add(installedApp);
                    } else {
                        canceledDataChanged = true;
                    }
                }

                if (canceledDataChanged) {
                    // 更新已删除游戏缓存
                    saveSpeedupApps(speedupApps);
                }
            }
        }
        return speedupApps;
    }

    /**
     * Builds the request from the values of AppDataCenter's updated-apps map; an empty map gives
     * "".
     */
    public static String getInstalledPackagesJson(Context mContext) {
        return toPackageJson(AppDataCenter.getInstance(mContext).getUpdatedApps().values());
    }
}
