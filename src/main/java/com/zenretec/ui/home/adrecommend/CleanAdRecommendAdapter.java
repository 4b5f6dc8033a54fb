/*
 * Adapter for a recommended-app list shown as content rows in a header/footer RecyclerView. Each
 * row binds an App's icon and optional one-line text. Its download button follows an existing
 * download task, or else shows open or download depending on whether the app is installed.
 * Download metadata is tagged onto the button and the whole row and passed to
 * DownloadTaskManager's click listener. The adapter observes AppDataCenter from construction
 * onward and redraws every row on install, removal, upgrade count and download events. The shared
 * currentHolder field links row creation, binding and tagging.
 */
package com.zenretec.ui.home.adrecommend;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.DownloadTaskManager;
import com.melrevik.os.download.interfaces.DownloadCallback;
import com.melrevik.os.download.log.ExposureLog;
import com.app.core.ImageLoadHelper;
import com.app.core.ViewTagger;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.CleanObservable;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.market.base.StatisticEventHolder;
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：清理推荐应用列表adapter
 */
public class CleanAdRecommendAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter implements CleanObserver {
    private LayoutInflater layoutInflater;
    private Activity activity;
    /**
     * Set on each holder creation and each bind, and read by bindDownloadTags, which returns early
     * while it is null or has no download view.
     */
    private SoftAdRecommendHolder currentHolder;
    private List<App> apps;
    private AppDataCenter dataCenter;
    /**
     * Copied into each tagged view at bind time, so it affects only rows bound after
     * setDownloadSource.
     */
    private int downloadSource;
    private StatisticEventHolder statisticsProperty;

    /**
     * The activity may be null, in which case the inflater is created later from the parent's
     * context. Registration here means update() can fire before any data is set.
     */
    public CleanAdRecommendAdapter(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            layoutInflater = LayoutInflater.from(activity);
        }
        dataCenter = AppDataCenter.getInstance(AppInfo2.getContext());
        dataCenter.registerObserver(this);
    }

    /**
     * Tags item, position, URL and source under fixed ids, then hands the view to
     * DownloadTaskManager. The callback keeps the holder current at tagging time but reads
     * statisticsProperty only when clicked.
     */
    private void bindDownloadTags(View view, App app, int itemPos) {
        if (view == null || app == null || currentHolder == null || currentHolder.download == null) {
            return;
        }
        view.setTag(R.id.download_item, app);
        view.setTag(R.id.download_position, Integer.valueOf(itemPos));
        view.setTag(R.id.download_url, app.url);
        view.setTag(R.id.download_source, Integer.valueOf(downloadSource));
        final SoftAdRecommendHolder holder = currentHolder;
        view.setTag(R.id.download_result_click, new DownloadCallback() {
            @Override
            public void clickCallback(View view, int position, String downloadUrl) {
                // The click event is sent only for a non-empty URL, a button that currently shows
                // the download label, and a property with a builder. Its action id is "click".
                if (!TextUtils.isEmpty(downloadUrl) && "下载".equals(holder.download.getViewText()) &&
                        statisticsProperty != null && statisticsProperty.builder != null) {
                    statisticsProperty.builder.setActionId("click");
                    StatisticSpec.sendNewEvent(statisticsProperty.builder.build());
                }
            }

            @Override
            public void downloadCallback() {

            }
        });
        ViewTagger.setViewKeyedValue(view, R.id.hold_activty, activity);
        DownloadTaskManager.getInstance().bindClickListener(view);
    }

    @Override
    public int getContentItemCount() {
        // A null list gives zero rows.
        return apps == null ? 0 : apps.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (apps != null && holder instanceof SoftAdRecommendHolder) {
            App app = apps.get(position);
            bindAdItem((SoftAdRecommendHolder) holder, app, position);
        }
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup contentViewGroup, int viewType) {
        // Covers a null activity at construction.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(contentViewGroup.getContext());
        }
        currentHolder = new SoftAdRecommendHolder(layoutInflater.inflate(getItemLayoutRes(), contentViewGroup, false));
        return currentHolder;
    }

    /**
     * 单项绑定数据
     */
    public void bindAdItem(SoftAdRecommendHolder vh, final App app, final int position) {
        if (vh == null || app == null) {
            return;
        }

        // Only items with non-empty extraInfo are reported to ExposureLog.
        if (!TextUtils.isEmpty(app.extraInfo)) {
            //广告数据
            ExposureLog.getInstance().exposeOnce(app.extraInfo, this);
        }

        ImageLoadHelper.loadActivityImage(activity, vh.icon, app.icon, app.gifLogo);
        // Without oneword the text view is hidden. Otherwise its compound drawables are cleared
        // and the text is shown.
        if (TextUtils.isEmpty(app.oneword)) {
            vh.freeInstall.setVisibility(View.GONE);
        } else {
            vh.freeInstall.setText(app.oneword);
            vh.freeInstall.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            vh.freeInstall.setVisibility(View.VISIBLE);
        }

        String packageName = app.packageName;
        vh.position = position;
        vh.versionCode = app.versionCode;
        vh.packageName = packageName;

        //所有点击需要下载的view绑定下载点击监听
        currentHolder = vh;
        // currentHolder must already be vh here, since bindDownloadTags reads the holder from that
        // field.
        bindDownloadTags(vh.download, app, position);
        bindDownloadTags(vh.itemView, app, position);

        //绑定相关数据到View上
        DownloadTask2 downloadTask = DownloadTaskManager.getInstanceWithContext(AppInfo2.getContext()).getTaskByUrl(app.url);
        // An existing task for this URL drives the button's progress. Otherwise the button is
        // reset, labeled open if the cache reports the package installed and download if not, and
        // enabled.
        if (downloadTask != null) {
            downloadTask.registerProgressViews(vh.download);
            downloadTask.refreshViews(activity);
        } else {
            vh.download.reset();
            if (dataCenter.getCache().isInstalled(app.packageName)) {
                vh.download.setDownloadText(R.string.app_open);
            } else {
                vh.download.setDownloadText(R.string.app_download);
            }
            vh.download.setEnabled(true);
        }
    }


    public void setDownloadSource(int downPage) {
        this.downloadSource = downPage;
    }

    /**
     * Null or empty input is ignored, and the previous rows stay. Otherwise the items are copied
     * into the adapter's own list.
     */
    public void updateApps(List<App> apps) {
        if (apps != null && !apps.isEmpty()) {
            if (this.apps == null) {
                this.apps = new ArrayList<App>();
            }
            this.apps.clear();
            this.apps.addAll(apps);
            notifyDataSetChanged();
        }
    }

    @Override
    public void update(CleanObservable observable, Object data) {
        // Events arriving after the activity is destroyed are ignored. Each recognized key
        // triggers a full notifyDataSetChanged, and any other data is ignored.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }

        if (data instanceof Pair<?, ?>) {
            Pair<?, ?> pair = (Pair<?, ?>) data;
            if ("pref.app.install".equals(pair.first) || "pref.app.remove".equals(pair.first)) {
                notifyDataSetChanged();

            } else if ("pref.upgrade.num".equals(pair.first)) {
                notifyDataSetChanged();
            }

        } else if (data instanceof String) {
            if ("pref.add.new.download".equals(data)) {
                notifyDataSetChanged();

            } else if ("pref.download.load.completed".equals(data)) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 修改统计属性
     */
    public void setStatisticsProperty(StatisticEventHolder property) {
        // Read at click time, so a later call also changes the statistics sent for rows already
        // bound.
        this.statisticsProperty = property;
    }

    /**
     * Used by onCreateContentViewHolder; subclasses can override it to change the row layout.
     */
    protected int getItemLayoutRes() {
        return R.layout.clean_ad_recommend_item;
    }
}
