/*
 * Shows two server-provided lists: apps the user uninstalled, read from records stored through
 * CleanConfig, and hot-app recommendations that are shown only to users who are not logged-in
 * members. The static helpers add, read and remove the uninstall records and can be used without a
 * fragment instance. onCreate starts loadApps, which zips both fetches on an IO thread and
 * delivers the pair on the main scheduler. The pair is cached in loadedApps and pushed to the
 * adapter if one exists. onViewCreated builds the adapter, applies any cached pair and registers
 * the adapter with AppDataCenter until onDestroyView.
 */
package com.zenretec.ui.usage;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.data.model.App;
import com.melrevik.data.model.ListAppEntity;
import com.app.core.HotAppConfig;
import com.app.core.MainScheduler;
import com.zenretec.R;
import com.zenretec.data.http.ApiProvider;
import com.zenretec.data.model.UninstallAppInfo;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.Callback;
import com.zenretec.library.http.HttpResponseUtil;
import com.zenretec.library.http.bean.PageListBean;
import com.zenretec.library.http.bean.PageListResponse;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.market.base.AppEntityConverter;
import com.zenretec.ui.usage.adapter.RetrieveAppAdapter;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 应用找回
 */
public class RetrieveAppFragment extends BaseFragment {

    /**
     * Null until onViewCreated; between onViewCreated and onDestroyView it is also registered as
     * an AppDataCenter observer.
     */
    private RetrieveAppAdapter adapter;

    /**
     * Kept so onDestroy can unsubscribe, after which no result reaches the fragment.
     */
    private Subscription loadSubscription;

    /**
     * The last delivered pair: first holds the uninstalled apps, second holds the hot apps.
     */
    private Pair<List<App>, List<App>> loadedApps;

    /**
     * Reads the stored records and adds one stamped with the current time unless an equal record
     * is already there. It then writes the list back, even when nothing was added. Whether a
     * second uninstall of the same package counts as equal depends on UninstallAppInfo's equality.
     */
    public static void recordUninstall(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        List<UninstallAppInfo> list = CleanConfig.getUninstallPackageList();
        if (list == null) {
            list = new ArrayList<>();
        }
        UninstallAppInfo newItem = new UninstallAppInfo(System.currentTimeMillis(), pkg);
        if (!list.contains(newItem)) {
            list.add(newItem);
        }
        CleanConfig.setUninstallPackageList(list);
    }

    public static RetrieveAppFragment newInstance() {
        return new RetrieveAppFragment();
    }

    /**
     * zip pairs the first emission of each source, so the subscriber gets a pair only after both
     * fetches have emitted a list. onError is empty, so an error leaves the adapter and loadedApps
     * as they were.
     */
    private void loadApps() {
        loadSubscription = Observable.zip(uninstalledAppsObservable(), hotAppsObservable(), new Func2<List<App>, List<App>, Pair<List<App>, List<App>>>() {
                    @Override
                    public Pair<List<App>, List<App>> call(List<App> appDownloadInfos, List<App> appDownloadInfos2) {
                        return new Pair<>(appDownloadInfos, appDownloadInfos2);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getMainScheduler())
                .subscribe(new Subscriber<Pair<List<App>, List<App>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Pair<List<App>, List<App>> pair) {
                        // Loading starts in onCreate and adapter is set only in onViewCreated. A
                        // result that arrives before the view exists is kept for onViewCreated.
                        loadedApps = pair;
                        if (adapter != null) {
                            adapter.setData(pair.first, pair.second);
                        }
                    }
                });
    }

    private Observable<List<App>> uninstalledAppsObservable() {
        // The fetch runs when the zip subscribes, so subscribeOn moves its start onto an IO
        // thread.
        return Observable.create(subscriber -> fetchUninstalledApps(subscriber));
    }

    /**
     * Emits the server's data for the recorded packages, or an empty list when there are no
     * records, the request fails or the response is unsuccessful.
     */
    private void fetchUninstalledApps(final Subscriber<? super List<App>> subscriber) {
        subscriber.onStart();
        final List<UninstallAppInfo> uninstallAppInfos = getUninstallRecords();
        if (EmptyUtils.isCollectionEmpty(uninstallAppInfos)) {
            subscriber.onNext(new ArrayList<App>());
            subscriber.onCompleted();
            return;
        }
        StringBuilder builder = new StringBuilder();
        int size = uninstallAppInfos.size();
        // Joins the package names with commas and no trailing comma. For example, records for a.b
        // and c.d give "a.b,c.d".
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                builder.append(uninstallAppInfos.get(i).packageName);
            } else {
                builder.append(uninstallAppInfos.get(i).packageName);
                builder.append(",");
            }
        }
        ApiProvider.getTempApi()
                .getRecentUninstallApp(builder.toString())
                .enqueue(new Callback<PageListResponse<ListAppEntity>>() {

                    @Override
                    public void onResponse(Call<PageListResponse<ListAppEntity>> call, PageListResponse<ListAppEntity> response) {
                        PageListBean<ListAppEntity> pageListBean = response.getData();
                        // An unsuccessful response yields an empty list and keeps the stored
                        // records.
                        if (!HttpResponseUtil.isSuccessful(response)) {
                            subscriber.onNext(new ArrayList<App>());
                            return;
                        }
                        // A successful response without data clears every stored uninstall record
                        // before emitting an empty list.
                        if (pageListBean == null) {
                            CleanConfig.setUninstallPackageList(null);
                            subscriber.onNext(new ArrayList<App>());
                            return;
                        }

                        List<App> appList = new AppEntityConverter.BasicAppEntityConverter().convertList(pageListBean.getList());

                        // Each returned app whose package has a record gets a label with that
                        // record's uninstall time, formatted as "yyyy-MM-dd HH:mm". The first
                        // matching record wins, and apps without a record keep their existing
                        // text.
                        if (!EmptyUtils.isCollectionEmpty(appList)) {
                            for (App app : appList) {
                                for (UninstallAppInfo uninstallAppInfo : uninstallAppInfos) {
                                    if (uninstallAppInfo.packageName.equals(app.packageName)) {
                                        app.oneword = "上次卸载 " + DateUtil.format(uninstallAppInfo.uninstallTime, "yyyy-MM-dd HH:mm");
                                        break;
                                    }
                                }
                            }
                        }
                        subscriber.onNext(appList);
                        subscriber.onCompleted();
                    }

                    // A failed request emits an empty list, which still lets zip pair it with the
                    // hot apps.
                    @Override
                    public void onFailure(Call<PageListResponse<ListAppEntity>> call, Throwable t) {
                        subscriber.onNext(new ArrayList<App>());
                    }
                });
    }

    /**
     * Returns whatever CleanConfig holds, which the callers here treat as possibly null or empty.
     */
    public static List<UninstallAppInfo> getUninstallRecords() {
        return CleanConfig.getUninstallPackageList();
    }

    private Observable<List<App>> hotAppsObservable() {
        return Observable.create(subscriber -> fetchHotApps(subscriber));
    }

    /**
     * Removes the record found equal to a probe with time 0, then writes the list back. The
     * removal only matches if UninstallAppInfo's equality does not depend on the time. Empty names
     * and empty stores are ignored.
     */
    public static void removeUninstalledApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        List<UninstallAppInfo> list = CleanConfig.getUninstallPackageList();
        if (EmptyUtils.isCollectionEmpty(list)) {
            return;
        }
        list.remove(new UninstallAppInfo(0L, packageName));
        CleanConfig.setUninstallPackageList(list);
    }

    /**
     * True only when hot apps are enabled in the config and the user is not both logged in and a
     * member.
     */
    private boolean shouldShowHotApps() {
        return HotAppConfig.isHomePageHotAppsEnabled()
                && (!Account.getExistedInstance().isLocalExisted() || !Account.getExistedInstance().isMemberUser(ActivityTracker.getContext()));
    }

    private void fetchHotApps(final Subscriber<? super List<App>> subscriber) {
        subscriber.onStart();
        // When hot apps are not to be shown, an empty list is emitted at once and no request is
        // made.
        if (!shouldShowHotApps()) {
            subscriber.onNext(new ArrayList<App>());
            subscriber.onCompleted();
            return;
        }

        ApiProvider.getTempApi()
                .getHotAppList("hotApp")
                .enqueue(new Callback<PageListResponse<ListAppEntity>>() {

                    @Override
                    public void onResponse(Call<PageListResponse<ListAppEntity>> call, PageListResponse<ListAppEntity> response) {
                        // The records are read when the response arrives, so packages recorded
                        // during the request are also filtered out.
                        List<UninstallAppInfo> uninstallAppInfos = getUninstallRecords();
                        PageListBean<ListAppEntity> pageListBean = response.getData();
                        if (HttpResponseUtil.isSuccessful(response) && pageListBean != null) {
                            List<App> appList = new AppEntityConverter.BasicAppEntityConverter().convertList(pageListBean.getList());
                            if (appList != null && !appList.isEmpty()) {
                                // Drops apps that are already installed, apps whose minSDK is
                                // above the device's SDK level (for example 26 on a device at 24),
                                // and apps that have an uninstall record, so a package does not
                                // show up in both lists.
                                for (Iterator<App> iter = appList.iterator(); iter.hasNext(); ) {
                                    App app = iter.next();
                                    if (AppDataCenter.getInstance().isInstalled(app.packageName)) {
                                        iter.remove();
                                        continue;
                                    } else if (app.minSDK > Build.VERSION.SDK_INT) {
                                        iter.remove();
                                        continue;
                                    }
                                    if (!EmptyUtils.isCollectionEmpty(uninstallAppInfos)) {
                                        for (UninstallAppInfo info : uninstallAppInfos) {
                                            if (app.packageName.equals(info.packageName)) {
                                                iter.remove();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            subscriber.onNext(appList);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onNext(new ArrayList<App>());
                        }
                    }

                    @Override
                    public void onFailure(Call<PageListResponse<ListAppEntity>> call, Throwable t) {
                        subscriber.onNext(new ArrayList<App>());
                    }
                });
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View view, Bundle savedInstanceState, boolean isFirst) {
        super.lazyLoad(inflater, view, savedInstanceState, isFirst);

        /// report
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setPageName("appback")
                        .build());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading starts before the view exists, so the result may arrive before the adapter does.
        loadApps();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_retrieve, container, false);
    }

    @Override
    public void onDestroyView() {
        // The adapter is unregistered before super so it stops receiving notifications once its
        // view is torn down; onViewCreated registers a new one.
        if (adapter != null) {
            AppDataCenter.getInstance().unregisterObserver(adapter);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops a pending load so onNext cannot run on a destroyed fragment.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rv = view.findViewById(R.id.rv_retrieve);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A fresh adapter is made for every view, and the cached pair fills it straight away when
        // the load has already finished.
        adapter = new RetrieveAppAdapter(getActivity());
        rv.setAdapter(adapter);
        if (loadedApps != null) {
            adapter.setData(loadedApps.first, loadedApps.second);
        }
        AppDataCenter.getInstance().registerObserver(adapter);
    }

}
