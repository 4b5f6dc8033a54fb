/*
 * Lists installed apps ordered by last use, least recently used first. onCreate creates the shared
 * record list and registers the fragment with AppDataCenter. onCreateContent and install, removal
 * or load-done notifications call loadUseInfos. That method builds the records from the installed
 * apps on a worker thread, sorts them, refills the list on the main thread and pushes it to the
 * UnusedAppsAdapter set up in onViewCreated.
 */
package com.zenretec.ui.usage;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.CleanObservable;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.game.GameUsageLoader;
import com.zenretec.ui.game.model.GameUseInfo;
import com.zenretec.ui.usage.adapter.BaseListAdapter;
import com.zenretec.ui.usage.adapter.UnusedAppsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 不常使用的应用列表
 */
public class InfrequentlyUsedAppFragment extends BaseFragment implements CleanObserver {

    private ListView listView;

    /**
     * Created in onCreate and passed to the adapter in onViewCreated. Afterwards it is only
     * cleared and refilled on the main thread, never replaced.
     */
    private List<GameUseInfo> useInfos;

    /**
     * isAdded is checked before starting, on the worker and again on the main thread, since the
     * fragment can be detached while either task waits. Every early return leaves the shown list
     * untouched.
     */
    private void loadUseInfos() {
        if (!isAdded()) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                final ConcurrentHashMap<String, InstalledApp> installedAppsMap = AppDataCenter.getInstance().getUpdatedApps();
                // No installed-app data means no change at all, not an empty list.
                if (installedAppsMap == null || installedAppsMap.values() == null || installedAppsMap.values().size() == 0) {
                    return;
                }
                ArrayList<InstalledApp> installedApps = new ArrayList<>();
                // Null map values are skipped so GameUsageLoader gets only real apps.
                for (InstalledApp installedApp : installedAppsMap.values()) {
                    if (installedApp == null) {
                        continue;
                    }
                    installedApps.add(installedApp);
                }
                final List<GameUseInfo> gameInfos = GameUsageLoader.getGameUseInfos(installedApps, getContext());
                if (gameInfos == null) {
                    return;
                }
                // Sorted on the worker, on the loader's list, before it is copied into useInfos.
                sortByLastUsed(gameInfos);
                ThreadUtils.executeOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        // The list is emptied and refilled in one main-thread task, dropping null
                        // records, so the adapter never sees a partial list.
                        useInfos.clear();
                        for (GameUseInfo gameUseInfo : gameInfos) {
                            if (gameUseInfo == null) {
                                continue;
                            }
                            useInfos.add(gameUseInfo);
                        }
                        // Posts another main-thread task, so the adapter update follows this one.
                        postRefreshAdapter();
                    }
                });
            }
        });
    }



    public static InfrequentlyUsedAppFragment newInstance() {
        return new InfrequentlyUsedAppFragment();
    }

    private void postRefreshAdapter() {
        ThreadUtils.executeOnMain(new Runnable() {
            @Override
            public void run() {
                refreshAdapter();
            }
        });
    }

    /**
     * Skips the update before onViewCreated has set listView, or when the list holds a different
     * adapter type.
     */
    private void refreshAdapter() {
        if (listView == null) {
            return;
        }
        if (useInfos == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof UnusedAppsAdapter) {
            ((UnusedAppsAdapter) adapter).setData(useInfos);
        }
    }

    private void initUseInfos() {
        useInfos = new ArrayList<>();
    }

    /**
     * 根据最近使用时间升序排序，最久未使用的app排在前面
     */
    private void sortByLastUsed(List<GameUseInfo> appUseInfos) {
        // A null or empty list is left as it is.
        if (EmptyUtils.isCollectionEmpty(appUseInfos)) {
            return;
        }
        try {
            Collections.sort(appUseInfos, (o1, o2) -> {
                if (o1 == null && o2 == null) {
                    return 0;
                }
                if (o1 == null) {
                    return 1;
                }
                if (o2 == null) {
                    return -1;
                }
                // Null records sort after all real ones. For example, last-used times 1000, 200,
                // 500 end up as 200, 500, 1000. Exceptions from the sort are printed and the list
                // keeps whatever order it has.
                return o1.mLastTimeUsed == o2.mLastTimeUsed ? 0 : o1.mLastTimeUsed <= o2.mLastTimeUsed ? -1 : 1;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a "show" event for the "unused" page on each lazy load.
     */
    @Override
    protected void lazyLoad(LayoutInflater inflater, View view, Bundle savedInstanceState, boolean isFirst) {
        super.lazyLoad(inflater, view, savedInstanceState, isFirst);

        /// report
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setPageName("unused")
                        .build());
    }

    @Override
    protected void onCreateContent(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {
        super.onCreateContent(inflater, contentView, savedInstanceState);
        // Starts the first load; later loads come from update.
        loadUseInfos();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created before registering, since a notification can call loadUseInfos.
        // onDestroy removes the registration.
        initUseInfos();
        com.zenretec.library.datacenter.AppDataCenter.getInstance().registerObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.common_list_view, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.zenretec.library.datacenter.AppDataCenter.getInstance().unregisterObserver(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.lv_common);

        // A new adapter is created for each view and given the current list, so records loaded
        // before the view existed still appear.
        BaseListAdapter<GameUseInfo> rankAdapter = new UnusedAppsAdapter(getActivity());
        listView.setAdapter(rankAdapter);

        rankAdapter.setData(useInfos);
    }

    /**
     * Only app install and removal pairs and the "load_installed_apps_done" string trigger a
     * reload.
     */
    @Override
    public void update(CleanObservable observable, Object o) {
        if (o instanceof Pair) {
            Pair pair = (Pair) o;
            if ("pref.app.remove".equals(pair.first) || "pref.app.install".equals(pair.first)) {
                loadUseInfos();
            }
        } else if (o instanceof String && TextUtils.equals((String) o, "load_installed_apps_done")) {
            loadUseInfos();
        }
    }

}
