/*
 * Shows the app recommendation list on the screen shown after a clean, under a header view that
 * each subclass supplies. onCreateView inflates the layout, finds the RecyclerView, builds the
 * adapter and header, decides whether recommendations are allowed, and then starts a load if they
 * are. Loading goes through a lazily created AppListPresenter that is given this fragment as its
 * AppListView. Loaded apps arrive in showAppList, which fills the adapter and sends a "show"
 * statistic.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrevik.data.model.App;
import com.app.core.AppListPresenter;
import com.app.core.HotAppConfig;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.market.base.AppListAdapterNew;
import com.zenretec.ui.market.base.AppListView;
import com.zenretec.ui.market.base.StatisticEventHolder;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.List;

public abstract class CleanOverAppListFragment extends BaseFragment implements AppListView {


    protected RecyclerViewPlus recyclerView;
    private AppListPresenter presenter;
    private AppListAdapterNew adapter;
    private View headerView;
    /**
     * Starts true, but initAppListState always overwrites it before loadIfEnabled first reads it.
     */
    private boolean appListEnabled = true;

    /**
     * Called once from initAdapter with the RecyclerView as parent; the returned view becomes the
     * adapter's header item.
     */
    protected abstract View createHeaderView(ViewGroup parent);

    /**
     * Does nothing when initViews found no rv_list, so no adapter or header exists in that case
     * and showAppList skips the list update.
     */
    private void initAdapter() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new AppListAdapterNew(getActivity());
        adapter.setDownloadSource(1);
        StatisticEventHolder statisticHolder = new StatisticEventHolder();
        statisticHolder.builder = new StatisticEvent.Builder()
                .setPageName("cleanFinish")
                .setPosition("apprecommend");
        adapter.setStatisticHolder(statisticHolder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The header view is built once and kept in a field, so each createView call on the header
        // item returns the same instance.
        headerView = createHeaderView(recyclerView);
        adapter.addHeaderItem(new RecyclerViewPlus.HeaderFooterItemAdapter.HeaderFooterItem() {
            @Override
            protected View createView(ViewGroup parent) {
                return headerView;
            }
        });
    }


    /**
     * The adapter and header are set up even when recommendations are disabled, so the header
     * still shows; only loading depends on the flag.
     */
    private void initAppListState() {
        initAdapter();
        // Recommendations are off if the remote switch is off or the signed-in account is a
        // member.
        if (!HotAppConfig.isCleanOverHotAppsEnabled() || Account.getExistedInstance().isMemberUser(getContext())) {
            appListEnabled = false;
        } else {
            appListEnabled = true;
        }
    }

    public void initViews(View view) {
        if (view == null) {
            return;
        }
        recyclerView = view.findViewById(R.id.rv_list);
    }

    /**
     * Repeats the switch and membership checks so a direct call from a subclass is gated the same
     * way as loadIfEnabled, and skips loading while the list is hidden.
     */
    protected void loadRecommendApps() {
        if (!HotAppConfig.isCleanOverHotAppsEnabled()) {
            return;
        }
        if (Account.getExistedInstance().isMemberUser(getContext())) {
            return;
        }
        if (recyclerView == null || recyclerView.getVisibility() == View.GONE) {
            return;
        }

        // Created on first load and reused by later calls; onDestroy releases it only if it
        // exists.
        if (presenter == null) {
            presenter = new AppListPresenter();
            presenter.setView(this);
        }

        presenter.loadApps();
    }

    public void loadIfEnabled() {
        if (appListEnabled) {
            loadRecommendApps();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clear_over_new, container, false);
        initViews(v);
        initAppListState();
        loadIfEnabled();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void showAppList(List<App> list) {
        // A result that arrives after the fragment is detached, or an empty or null list, is
        // dropped, so the adapter keeps whatever it showed before.
        if (!(CleanOverAppListFragment.this.isAdded()
        ) || list == null || list.isEmpty()) {
            return;
        }

        if (adapter != null) {
            // 更新应用列表数据
            adapter.setAppList(list);
        }

        // Sent whenever a non-empty list arrives, even if there is no adapter, with the same page
        // and position as the per-item statistics set up in initAdapter.
        StatisticSpec.sendNewEvent(
                new StatisticEvent.Builder()
                        .setActionId("show")
                        .setPageName("cleanFinish")
                        .setPosition("apprecommend")
                        .build());
    }

    @Override
    public void showErrorPage() {

    }
}
