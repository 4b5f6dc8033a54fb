/*
 * Base adapter for horizontal app strips. Subclasses supply createItemViewHolder and
 * bindItemViewHolder, and this class holds the app list, the download source and the statistic
 * builder, wires download buttons and redraws on data-center events. onBindContentViewHolder casts
 * the holder to VH and swallows any Throwable from binding, so a failing row keeps its previous
 * content and the list does not crash. The setters return the adapter so configuration can be
 * chained. setDownloadSource should run before rows bind, since the source is copied into button
 * tags and read by subclasses at that time.
 */
package com.zenretec.ui.market.common;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadTaskManager;
import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.interfaces.DownloadCallback;
import com.melrevik.os.download.widget.DownloadProgressBtn;
import com.app.core.ViewTagger;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.CleanObservable;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class HorizontalAppListAdapter<VH extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder> extends RecyclerViewPlus.HeaderFooterItemAdapter
        implements CleanObserver {

    /** 应用列表数据 */
    protected List<App> appList = new ArrayList<>();

    /** 下载来源 */
    protected int downloadSource = -1;

    protected Activity activity;

    private DownloadTaskManager downloadManager;

    /**
     * sendStatistic builds and sends a new event from this builder on every call, and sends
     * nothing while it is null.
     */
    protected StatisticEvent.Builder statisticBuilder;
    protected AppDataCenter dataCenter;

    public HorizontalAppListAdapter(Activity ctx, List<App> appList) {
        this.appList.addAll(appList);
        this.activity = ctx;
        this.downloadManager = DownloadTaskManager.getInstance();
        // Registering with the shared data center means install and download events reach update.
        this.dataCenter = AppDataCenter.getInstance();
        this.dataCenter.registerObserver(this);
    }

    @Override
    public int getContentItemCount() {
        return appList == null ? 0 : appList.size();
    }

    @Override
    protected void onBindContentViewHolder(RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder viewHolder, int position) {
        try {
            // The cast is unchecked, so a holder of the wrong type throws inside the try and the
            // row is left unbound.
            bindItemViewHolder((VH) viewHolder, position);
        } catch (Throwable ex) {
            // ignore
        }
    }

    @Override
    public RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected void sendStatistic() {
        if (statisticBuilder != null) {
            StatisticSpec.sendNewEvent(statisticBuilder.build());
        }
    }

    /**
     * Unlike AppListAdapterNew's version, an empty list here clears every row.
     */
    public void setAppList(List<App> appList) {
        this.appList.clear();
        this.appList.addAll(appList);
        notifyDataSetChanged();
    }

    public HorizontalAppListAdapter setDownloadSource(int downloadSource) {
        this.downloadSource = downloadSource;
        return this;
    }

    /**
     * @param statisticBuilder 统计器
     */
    public HorizontalAppListAdapter setStatisticBuilder(StatisticEvent.Builder statisticBuilder) {
        this.statisticBuilder = statisticBuilder;
        return this;
    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItemViewHolder(VH holder, int position);

    /**
     * Returns without touching the button if the button, icon or app is null.
     */
    protected void bindDownloadButton(DownloadProgressBtn download, ImageView icon,
            final App app) {
        if (download == null || app == null || icon == null) {
            return;
        }
        ViewTagger.setViewKeyedValue(download, R.id.hold_activty, activity);
        download.setTag(R.id.download_item, app);
        download.setTag(R.id.download_url, app.url);
        download.setTag(R.id.download_result_click, new DownloadCallback() {

            @Override
            public void clickCallback(View view, int position, String result) {
                // Only a click whose result text is the literal "下载" sends the statistic.
                if (!TextUtils.isEmpty(result) && "下载".equals(result)) {
                    sendStatistic();
                }
            }

            @Override
            public void downloadCallback() {

            }
        });
        download.setTag(R.id.download_source, downloadSource);
        downloadManager.bindClickListener(download);
        // 刷新状态
        DownloadTask2 task = downloadManager.getTaskByUrl(app.url);
        // A running task for the URL drives the button's progress. Otherwise the button is reset
        // and labelled open or download according to whether the package is installed.
        if (task != null) {
            task.registerProgressViews(download);
            task.refreshViews(activity);
        } else {
            download.reset();
            if (dataCenter.getCache().isInstalled(app.packageName)) {
                download.setDownloadText(ActivityTracker.getContext().getString(R.string.detail_open));
            } else {
                download.setDownloadText(ActivityTracker.getContext().getString(R.string.detail_download));
            }
        }
    }

    @Override
    public void update(CleanObservable observable, Object event) {
        // Events after the activity is destroyed are ignored. The five keys below each trigger a
        // full redraw, which refreshes the button states.
        if(ActivityUtils.isActivityDestroyed(activity)){
            return;
        }
        if (event instanceof Pair) {
            if ("pref.app.install".equals(((Pair) event).first)
                    || "pref.app.remove".equals(((Pair) event).first)) {
                notifyDataSetChanged();
            } else if ("pref.upgrade.num".equals(((Pair) event).first)) {
                notifyDataSetChanged();
            }
        } else if (event instanceof String) {
            if ("pref.add.new.download".equals(event)) {
                notifyDataSetChanged();
            } else if ("pref.download.load.completed".equals(event)) {
                notifyDataSetChanged();
            }
        }
    }
}
