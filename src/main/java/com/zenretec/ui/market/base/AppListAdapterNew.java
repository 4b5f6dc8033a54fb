/*
 * Feeds a RecyclerView with App rows. setAppList copies the data, onCreateContentViewHolder
 * inflates the layout from getItemLayoutId into an AppListViewHolderNew, and bindAppItem fills in
 * the text and icon and loads the download button with keyed tags before DownloadTaskManager binds
 * its click listener. The adapter registers with AppDataCenter when it is built, and update
 * redraws every row on install, remove, upgrade-count and download events. setDownloadSource has
 * to be called before rows bind, because its value is copied into the tags at bind time, while the
 * statistic holder is read only when a click is reported.
 */
package com.zenretec.ui.market.base;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadTaskManager;
import com.melrevik.os.download.DownloadTask2;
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
import com.zenretec.ui.widget.RecyclerViewPlus;
import com.zenretec.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing CleanObserver lets AppDataCenter push state events to update once the constructor
 * has registered this adapter.
 */
public class AppListAdapterNew extends RecyclerViewPlus.HeaderFooterItemAdapter implements CleanObserver {

    /**
     * This is the adapter's own copy. It stays null until the first non-empty setAppList, so the
     * row count is 0 until then.
     */
    private List<App> appList;
    private Activity activity;
    private AppDataCenter dataCenter;
    private LayoutInflater layoutInflater;
    /**
     * Read inside the click callback rather than at bind, so setting a holder later still covers
     * rows already on screen.
     */
    private StatisticEventHolder statisticHolder;
    /**
     * Copied into each button's download_source tag at bind and defaults to 0.
     */
    private int downloadSource;

    public AppListAdapterNew(Activity context){
        this.activity = context;
        // With a null activity the inflater stays null, and onCreateContentViewHolder then builds
        // one from the parent's context.
        if (activity != null) {
            layoutInflater = LayoutInflater.from(activity);
        }
        // Registering with the shared data center here routes its events to update for this
        // adapter.
        dataCenter = AppDataCenter.getInstance(AppInfo2.getContext());
        dataCenter.registerObserver(this);
    }

    @Override
    public int getContentItemCount() {
        if (appList == null) return 0;
        return appList.size();
    }

    @Override
    protected void onBindContentViewHolder(RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder viewHolder, int position) {
        if (viewHolder == null) return;

        if (appList != null && viewHolder instanceof AppListViewHolderNew) {
            App app = appList.get(position);
            bindAppItem((AppListViewHolderNew) viewHolder,app,position);
        }
    }

    @Override
    public RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = layoutInflater.inflate(getItemLayoutId(),parent,false);
        return new AppListViewHolderNew(itemView);
    }

    /**
     * Fills one row. Rows with an empty extraInfo report no exposure.
     */
    public void bindAppItem(AppListViewHolderNew appListItemViewHolder, App app, int position) {
        if (appListItemViewHolder == null || app == null) {
            return;
        }
        if (!TextUtils.isEmpty(app.extraInfo)) {
            ExposureLog.getInstance().exposeOnce(app.extraInfo,this);
        }
        ImageLoadHelper.loadActivityImage(activity, appListItemViewHolder.icon, app.icon, app.gifLogo);
        appListItemViewHolder.title.setText(app.title);
        appListItemViewHolder.title.requestLayout();
        // Empty one-line text hides the view. Otherwise a seoKeyColor of 0 gives gray and any
        // other value gives red, and the compound drawables are cleared so a recycled view shows
        // none.
        if (TextUtils.isEmpty(app.oneword)) {
            appListItemViewHolder.oneword.setVisibility(View.GONE);
        } else {
            appListItemViewHolder.oneword.setText(app.oneword);
            if (app.seoKeyColor == 0) {
                appListItemViewHolder.oneword.setTextColor(ContextCompat.getColor(AppInfo2.getContext(),
                        R.color.gray40));
            } else {
                appListItemViewHolder.oneword.setTextColor(ContextCompat.getColor(AppInfo2.getContext(),
                        R.color.color_red));
            }
            appListItemViewHolder.oneword.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    null);
            appListItemViewHolder.oneword.setVisibility(View.VISIBLE);
        }
        String pkg = app.packageName;
        appListItemViewHolder.position = position;
        appListItemViewHolder.versionCode = app.versionCode;
        appListItemViewHolder.packageName = pkg;
        // The button carries the app, its position, its URL and the download source as keyed tags,
        // set before bindClickListener so they are in place whenever the button is clicked.
        appListItemViewHolder.downloadButton.setTag(R.id.download_item, app);
        appListItemViewHolder.downloadButton.setTag(R.id.download_position,
                position);
        appListItemViewHolder.downloadButton.setTag(R.id.download_url, app.url);
        appListItemViewHolder.downloadButton.setTag(R.id.download_source,
                downloadSource);
        // 统计
        appListItemViewHolder.downloadButton.setTag(R.id.download_result_click,
                new DownloadCallback() {

                    @Override
                    public void clickCallback(View view, int position, String result) {
                        // An event is sent only when the reported result is the literal "下载" and a
                        // holder with a builder is set. The action id is set to click before each
                        // build.
                        if (!TextUtils.isEmpty(result) && "下载".equals(result) && statisticHolder != null && statisticHolder.builder != null) {
                            statisticHolder.builder.setActionId("click");
                            StatisticSpec.sendNewEvent(statisticHolder.builder.build());
                        }
                    }

                    @Override
                    public void downloadCallback() {

                    }
                });

        ViewTagger.setViewKeyedValue(appListItemViewHolder.downloadButton, R.id.hold_activty, activity);
        DownloadTaskManager.getInstanceWithContext(AppInfo2.getContext()).bindClickListener(appListItemViewHolder.downloadButton);
        appListItemViewHolder.itemView.setTag(app);
        appListItemViewHolder.itemView.setTag(R.id.download_position,
                position);
        appListItemViewHolder.itemView.setTag(R.id.download_item, app);

        // An existing task for the URL takes over the button's progress display. Otherwise the
        // button is reset so a recycled view drops an earlier app's state, labelled open or
        // download by installed state, and enabled.
        DownloadTask2 task = DownloadTaskManager.getInstanceWithContext(AppInfo2.getContext()).getTaskByUrl(app.url);

        if (task != null) {
            task.registerProgressViews(appListItemViewHolder.downloadButton);
            task.refreshViews(activity);
        } else {
            appListItemViewHolder.downloadButton.reset();
            if (dataCenter.getCache().isInstalled(app.packageName)) {
                appListItemViewHolder.downloadButton.setDownloadText(R.string.app_open);
            } else {
                appListItemViewHolder.downloadButton.setDownloadText(R.string.app_download);
            }
            appListItemViewHolder.downloadButton.setEnabled(true);
        }
    }

    /**
     * Subclasses can override this to inflate a different row layout. The holder built from it is
     * always an AppListViewHolderNew.
     */
    protected int getItemLayoutId() {
        return R.layout.special_item;
    }

    public void setAppList(List<App> appList) {
        // A null or empty list is ignored and the current rows stay. A non-empty list is copied,
        // so later changes to the caller's list do not show here.
        if (appList != null && !appList.isEmpty()) {
            if (this.appList == null) {
                this.appList = new ArrayList();
            }

            this.appList.clear();
            this.appList.addAll(appList);
            this.notifyDataSetChanged();
        }
    }

    public void setStatisticHolder(StatisticEventHolder holder) {
        this.statisticHolder = holder;
    }

    public void setDownloadSource(int downloadSource) {
        this.downloadSource = downloadSource;
    }

    @Override
    public void update(CleanObservable observable, Object event) {
        // Events that arrive after the activity is destroyed are dropped. Any of the five keys
        // below causes a full redraw that rebinds each row's button state, and other events are
        // ignored.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }

        if (event instanceof Pair) {
            if (((Pair) event).first.equals("pref.app.install") || ((Pair) event).first.equals("pref.app.remove")) {
                notifyDataSetChanged();
            } else if (((Pair) event).first.equals("pref.upgrade.num")) {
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
