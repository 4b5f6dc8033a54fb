/*
 * Feeds a ListView from one mixed list of section headers, download tasks and an expand row,
 * choosing a row layout by each element's class. The owner fills the list with setItems, passes
 * per-section totals with setTaskCounts and collapses the tail with setSpread; getCount and
 * getItem then hide the last hideCount elements unless expanded. getView inflates each row once,
 * caches its widgets in a ViewHolder and rebinds them per position. Header rows get their text and
 * action button from the stored totals, and task rows hand their widgets to the task so it can
 * keep redrawing them. The owner's click listeners are attached only when a row is first inflated,
 * so they must be set before the list is first drawn.
 */
package com.zenretec.ui.download;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.common.util.UriUtil;
import com.melrevik.os.download.DefaultDownloadTask;
import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.DownloadTaskManager;
import com.melrevik.os.download.log.ExposureLog;
import com.app.core.ViewTagger;
import com.zenretec.R;
import com.zenretec.library.util.FileUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.ui.download.widget.DownloadProgressView;
import com.zenretec.ui.download.widget.DownloadSpeedLayout;
import com.zenretec.ui.download.widget.DownloadStatusView2;
import com.zenretec.ui.download.widget.DownloadedLayout;
import com.zenretec.ui.download.widget.LeftTimeView;
import com.zenretec.ui.download.widget.SizeView;
import com.zenretec.ui.download.widget.SpeedView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSTALLED;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_INSTALLING;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_SUCCESS;
import static com.melrevik.os.download.DownloadContract.Columns.STATUS_UNINSTALLED;

/**
 * 下载列表页的适配器
 */

public class DownloadListAdapter extends BaseAdapter {
    /**
     * Singleton fetched in the constructor; each inflated task row's status view is bound to it
     * for click handling.
     */
    private DownloadTaskManager mDownloadMgr;    //下载管理

    //任务条目类型
    private static final int VIEW_TYPE_COUNT = 3;
    /**
     * Row type values must stay between 0 and VIEW_TYPE_COUNT - 1, because ListView uses them as
     * indices into its recycled-view pools.
     */
    private static final int VIEW_TYPE_TITLE = 0;    //标题
    private static final int VIEW_TYPE_ITEM = 1;     //内容
    private static final int VIEW_TYPE_BOTTOM = 2;   //底部：展开全部


    /**
     * Used as the inflation context and color source, passed to each task's refreshViews, and
     * stored on every status view under R.id.hold_activty.
     */
    protected Activity activity; //Activity
    /**
     * Attached to the expand row only when that row is inflated, so a later replacement never
     * reaches rows that already exist.
     */
    private View.OnClickListener spreadListener;  //展开按钮的监听器
    /**
     * Set once on each task row's delete button; the clicked view carries its task as a tag, so
     * one listener serves all rows.
     */
    private View.OnClickListener deleteListener;   //删除按钮的监听器
    //是否展开
    private boolean isSpread = false;
    //隐藏的个数
    private int hideCount = 0;
    /**
     * Shared by every header's right button; the listener tells the actions apart by the view tag,
     * which is 0, 1, 2 or null.
     */
    private View.OnClickListener showAllListener;
    // 不同状态的下载总数
    private int downloadingCount;
    /**
     * These totals are read only while binding header rows, and each header shows its total minus
     * one.
     */
    private int waitWifiCount;
    private int completedCount;
    private int passiveCount;
    private int installCount;
    /**
     * Adapter-owned list; setItems refills it in place, so later changes to the caller's list do
     * not show until setItems is called again.
     */
    protected List<Object> items = new ArrayList<>();    //下载列表(对象)


    public DownloadListAdapter(Activity activity) {
        this.activity = activity;
        mDownloadMgr = DownloadTaskManager.getInstance();
    }

    /**
     * 已展开时，显示全部，未展开则隐藏部分
     */
    public int getVisibleCount() {
        // When collapsed, the hidden elements are the last ones: with 10 items and hideCount 3,
        // only positions 0 to 6 are shown.
        if (isSpread) {
            return items.size();
        } else {
            return items.size() - hideCount;
        }
    }

    /**
     * 设置不同状态类型下的任务个数
     */
    public void setTaskCounts(int downloadingCount, int waitWifiCount, int completedCount, int passiveCount, int installCount) {
        // Only stores the totals; headers pick them up on the next getView, so the caller must
        // refresh the list afterwards.
        this.downloadingCount = downloadingCount;
        this.waitWifiCount = waitWifiCount;
        this.completedCount = completedCount;
        this.passiveCount = passiveCount;
        this.installCount = installCount;
    }

    /**
     * 初始化List
     */
    public void setItems(List<Object> items) {
        // Clearing first means duplicates from an earlier call never pile up; an empty argument
        // leaves an empty list.
        this.items.clear();
        this.items.addAll(items);

        // Makes the ListView call getCount and getView again for the new contents.
        super.notifyDataSetChanged();
    }

    /**
     * 设置展开按钮的监听器
     */
    public void setSpreadListener(View.OnClickListener spreadListener) {
        this.spreadListener = spreadListener;
    }

    /**
     * 设置删除按钮的监听器
     */
    public void setDeleteListener(View.OnClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    /**
     * Does not notify the list, so the caller must refresh it; hideCount is subtracted from the
     * list size and so is expected to be between 0 and items.size().
     */
    public void setSpread(boolean isSpread, int hideCount) {
        this.isSpread = isSpread;
        this.hideCount = hideCount;
    }

    /**
     * 设置标题条目右侧按钮的监听器
     */
    public void setShowAllListener(View.OnClickListener showAllListener) {
        this.showAllListener = showAllListener;
    }

    /**
     * 得到View数量，已展开时，显示全部。未展开时，隐藏部分
     */
    @Override
    public int getCount() {
        return getVisibleCount();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the visible count give null, which the row-type lookup sends to the
        // default branch.
        if (position < getVisibleCount()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across setItems or expand changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof SectionHeader) {
            return VIEW_TYPE_TITLE;
        } else if (item instanceof DefaultDownloadTask) {
            return VIEW_TYPE_BOTTOM;
        } else if (item instanceof DownloadTask2) {
            return VIEW_TYPE_ITEM;
        }
        // Any other element, including null, falls through to BaseAdapter, which returns 0, the
        // same value as VIEW_TYPE_TITLE.
        return super.getItemViewType(position);
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Object item = getItem(position);
        int viewType = getItemViewType(position);
        SectionHeader title;
        DownloadTask2 task;
        if (viewType == VIEW_TYPE_TITLE) {
            //标题条目：进行中 等待WiFi下载 已完成 待安装
            ViewHolder holder;
            // ListView passes back only views of the same row type, so the tag of a recycled view
            // is the header holder built here.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.downloaded_list_title, null);
                //保存View的引用
                holder.topicTitle = (TextView) convertView.findViewById(R.id.tv_topic_title); // 下载标题
                holder.listSizeText = (TextView) convertView.findViewById(R.id.tv_app_list_size);// 下载总数
                //标题右侧按钮
                holder.showAllView = (TextView) convertView.findViewById(R.id.tv_show_all);
                // The layout's own colors are kept so that the red-highlight override used by the
                // "to install" header can be undone on reuse.
                holder.showAllColors = holder.showAllView.getTextColors();
                holder.showAllView.setOnClickListener(showAllListener); //加上监听器
                convertView.setTag(holder);
            } else {
                //复用convertView，获取当前对应的holder
                holder = (ViewHolder) convertView.getTag();

            }

            if (item instanceof SectionHeader) {
                title = (SectionHeader) item; //每一项的内容
            } else {
                // An element that is not a SectionHeader returns the row without binding it.
                return convertView;
            }
            String downloadSize = null;
            String downloadTitle = null;
            // Restored on every bind because case 3 recolors the button, and a recycled header
            // would otherwise keep that color.
            holder.showAllView.setTextColor(holder.showAllColors);
            // Types 0 to 3 select the section; any other value leaves both strings null, so the
            // title and count are set to null.
            switch (title.type) {
                // The subtraction runs before the string join, since + is evaluated left to right:
                // downloadingCount 5 shows "4".
                case 0:
                    // 下载中
                    downloadSize = downloadingCount - 1 + "";
                    downloadTitle = "进行中";
                    // With passiveCount 2 the "start all" button shows and is tagged 0; with 1 or
                    // 0 it is hidden and its tag cleared.
                    if (passiveCount > 1) {
                        holder.showAllView.setText(R.string.download_start_all);
                        holder.showAllView.setVisibility(View.VISIBLE);
                        holder.showAllView.setTag(0);
                    } else {
                        holder.showAllView.setVisibility(View.GONE);
                        // A null tag marks the button as having no action, so a recycled header
                        // never keeps the previous section's action.
                        holder.showAllView.setTag(null);
                    }
                    break;
                case 1:
                    // 等待wifi
                    downloadSize = waitWifiCount - 1 + "";
                    downloadTitle = "等待wifi下载";
                    holder.showAllView.setVisibility(View.GONE);
                    holder.showAllView.setTag(null);
                    break;
                case 2:
                    // 已完成
                    downloadSize = installCount - 1 + "";
                    downloadTitle = "已完成";
                    // Shown only when installCount is above 2, for example 3, which also displays
                    // "2"; tag 1 selects the clean-up action.
                    if (installCount > 2) {
                        holder.showAllView.setVisibility(View.VISIBLE);
                        holder.showAllView.setText(R.string.download_list_clean);
                        holder.showAllView.setTag(1);
                        StatisticEvent.Builder clickAdClose = new StatisticEvent.Builder()
                                .setActionId("click").setType("dManager").setPageName("dManager").setPosition("clearAll");
                        // The statistics event is stored under a separate key, so it sits next to
                        // the plain tag that selects the action.
                        holder.showAllView.setTag(R.id.tv_show_all, clickAdClose);
                    } else {
                        holder.showAllView.setVisibility(View.GONE);
                        holder.showAllView.setTag(null);
                    }
                    break;
                case 3:
                    // 待安装
                    downloadSize = completedCount - 1 + "";
                    downloadTitle = "待安装";
                    // Needs completedCount above 2; tag 2 selects the install action and the
                    // button gets the highlight color.
                    if (completedCount > 2) {
                        holder.showAllView.setText(R.string.download_list_install);
                        holder.showAllView.setTextColor(ContextCompat.getColor(activity, R.color.color_publictitle_right));
                        holder.showAllView.setVisibility(View.VISIBLE);
                        holder.showAllView.setTag(2);
                    } else {
                        holder.showAllView.setVisibility(View.GONE);
                        holder.showAllView.setTag(null);
                    }
                    break;
                default:
                    break;
            }
            holder.topicTitle.setText(downloadTitle);
            holder.listSizeText.setText(downloadSize);
        } else if (VIEW_TYPE_BOTTOM == viewType) {
            //展开按钮那一项
            if (convertView == null) {
                // The expand row has nothing to rebind per position, so all its setup, including
                // the listener and statistics tag, happens only on inflation.
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.downloaded_list_bottom, null);
                holder.spreadLayout = (LinearLayout) convertView.findViewById(R.id.layout_spread);
                holder.spreadLayout.setOnClickListener(spreadListener);
                StatisticEvent.Builder clickAdClose = new StatisticEvent.Builder().setActionId("click").setType("dManager").setPageName("dManager").setPosition("open");
                // The statistics event is keyed by the layout's own view id, so the click listener
                // can fetch it from the clicked view.
                holder.spreadLayout.setTag(holder.spreadLayout.getId(), clickAdClose);
                convertView.setTag(holder);
            }
        } else if (VIEW_TYPE_ITEM == viewType) {
            //每一条任务内容
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Every widget is looked up once here; reused rows skip findViewById and take the
                // holder from the tag.
                convertView = LayoutInflater.from(activity).inflate(R.layout.downloaded_list_item1, null);
                holder.statusView = (DownloadStatusView2) convertView.findViewById(R.id.tv_download);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_delete);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_app_icon);
                holder.speedLayout = (DownloadSpeedLayout) convertView.findViewById(R.id.ll_download_size_speed);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.sizeView = (SizeView) convertView.findViewById(R.id.tv_download_size);
                holder.speedView = (SpeedView) convertView.findViewById(R.id.tv_speed);
                holder.progressView = (DownloadProgressView) convertView.findViewById(R.id.pb_progress);
                holder.downloadedCountLayout = (DownloadedLayout) convertView.findViewById(R.id.rl_size_download_count);
                holder.sizeText = (TextView) convertView.findViewById(R.id.tv_size);
                holder.leftTimeView = (LeftTimeView) convertView.findViewById(R.id.tv_left_time);
                holder.bottomPadding = convertView.findViewById(R.id.bottom_padding);
                holder.lostView = (TextView) convertView.findViewById(R.id.tv_apkfile_lost);
                //设置点击状态监听器
                mDownloadMgr.bindClickListener(holder.statusView);

                // 设置Activty
                ViewTagger.setViewKeyedValue(holder.statusView, R.id.hold_activty, activity);
                // Reads the task from the button's tag, which is rewritten on each bind so a
                // reused row deletes the task it now shows.
                holder.deleteButton.setOnClickListener(deleteListener);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (item instanceof DownloadTask2) {
                task = (DownloadTask2) item;
            } else {
                return convertView;
            }
            //设置文件图标
            if (Integer.parseInt(task.title) == -1000) {
                holder.iconView.setImageURI(UriUtil.parseUriOrNull("apk://" + task.appName));
            } else {
                holder.iconView.setImageURI(UriUtil.parseUriOrNull(task.tag));
            }

            if (task.status != STATUS_SUCCESS &&
                    task.status != STATUS_INSTALLED &&
                    task.status != STATUS_INSTALLING &&
                    !TextUtils.isEmpty(task.sourceUrl)) {
                // Called only for tasks not yet in a success, installed or installing state and
                // that have a non-empty sourceUrl; the adapter goes along as the second argument.
                ExposureLog.getInstance().exposeOnce(task.sourceUrl, DownloadListAdapter.this);
            }

            holder.titleView.setText(task.referer);
            holder.sizeText.setText(FileUtils.formatSize(task.totalSize));
            // Reset on every bind so a reused row does not keep the warning from a task shown
            // there earlier.
            holder.lostView.setVisibility(View.GONE);
            // 文件不存在时显示文件丢失提示
            if ((task.status == STATUS_SUCCESS || task.status == STATUS_UNINSTALLED)
                    && (TextUtils.isEmpty(task.appName) || !new File(task.appName).exists())) {
                // Shown when a successful or uninstalled task's appName, used here as a file path,
                // is empty or names a file that no longer exists.
                holder.lostView.setVisibility(View.VISIBLE);
            }
            /*****关联List View对应Item View至Task*****/
            holder.statusView.setTag(R.id.download_item, task);
            // Each progress widget is tagged with the task URL under one key, so code holding only
            // a widget can tell which task the reused row now shows.
            holder.progressView.setTag(R.id.download_url, task.url);
            holder.statusView.setTag(R.id.download_url, task.url);
            holder.speedLayout.setTag(R.id.download_url, task.url);
            holder.sizeView.setTag(R.id.download_url, task.url);
            holder.speedView.setTag(R.id.download_url, task.url);
            holder.downloadedCountLayout.setTag(R.id.download_url, task.url);
            holder.leftTimeView.setTag(R.id.download_url, task.url);
            // Rows are recycled, so the task's set of views is registered again on every bind, and
            // refreshViews then draws its current state at once.
            task.registerProgressViews(holder.progressView, holder.statusView, holder.speedLayout, holder.sizeView, holder.speedView, holder.leftTimeView, holder.downloadedCountLayout);
            task.refreshViews(activity);
            holder.deleteButton.setTag(task);
            convertView.setTag(R.id.download_info, task);
            // Padding closes a section: the last visible row gets it, as does a row followed by a
            // header; the first test short-circuits, so no type is asked for past the end.
            if (position == getVisibleCount() - 1 || (position < getVisibleCount() - 1 && getItemViewType(position + 1) == VIEW_TYPE_TITLE)) {
                holder.bottomPadding.setVisibility(View.VISIBLE);
            } else {
                holder.bottomPadding.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public final int getViewTypeCount() {
        // Final so ListView always receives countViewTypes, which subclasses may override instead.
        return countViewTypes();
    }

    public int countViewTypes() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * A single holder class serves all three row types; each branch fills only the fields its
     * layout has and leaves the others null.
     */
    static class ViewHolder {
        /**
         * 标题： title = 进行中、等待wifi下载、已完成、待安装
         */
        TextView topicTitle;
        /**
         * 任务列表数量的TextView
         */
        TextView listSizeText;
        /**
         * 下载的文件图标
         */
        ImageView iconView;
        /**
         * 单个任务：点击状态的按钮
         */
        DownloadStatusView2 statusView;
        /**
         * 任务条目中的下载大小与速度的Layout
         */
        DownloadSpeedLayout speedLayout;
        /**
         * 任务进度条
         */
        DownloadProgressView progressView;
        /**
         * 单个条目：剩余下载的时间的View
         */
        LeftTimeView leftTimeView;
        /**
         * 条目底部间距
         */
        View bottomPadding;
        TextView sizeText;  //APP大小
        TextView titleView;
        SpeedView speedView;    //下载速度
        SizeView sizeView;  //下载进度：37M/234M
        DownloadedLayout downloadedCountLayout;
        ImageView deleteButton; //删除按钮
        TextView showAllView;   //标题右侧按钮
        /**
         * Captured from the inflated layout before any bind changes the color, and reapplied on
         * every header bind.
         */
        ColorStateList showAllColors;   //标题右侧按钮的默认颜色
        TextView lostView;  //下载列表:文件丢失
        LinearLayout spreadLayout;   //展开按钮的Layout
    }

}
