/*
 * Grid adapter for checkable app items, where each row shows an icon, a title, a check mark and a
 * download button wired to the download manager. The owner supplies the items, the row layout, an
 * optional fixed row height and a check listener. Taps on the check mark or the icon go to that
 * listener, which owns the checked state, while the adapter only draws it. The constructor
 * registers the adapter with the app data center, so install, removal, upgrade and download events
 * redraw the grid while the activity is alive.
 */
package com.zenretec.ui.mustapp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadTask2;
import com.melrevik.os.download.DownloadTaskManager;
import com.melrevik.os.download.interfaces.DownloadCallback;
import com.melrevik.os.download.log.ExposureLog;
import com.melrevik.os.download.widget.DownloadProgressBtn;
import com.app.core.AppCheckItem;
import com.app.core.ImageLoadHelper;
import com.app.core.ViewTagger;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.datacenter.CleanObservable;
import com.zenretec.library.datacenter.CleanObserver;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class MustAppAdapter extends BaseAdapter implements CleanObserver {

    /**
     * The reference passed to setAppItems is kept as is, so later changes by the caller appear on
     * the next redraw, and getCount treats null as empty.
     */
    private List<AppCheckItem> appItems;
    /**
     * Packages whose show event this adapter has already sent; entries are never removed, so each
     * package reports once per adapter instance.
     */
    private final List<String> selectedPackages = new ArrayList<>();

    private Activity activity;

    private AppDataCenter dataCenter;
    private ItemHeightCallback itemHeightCallback;

    @LayoutRes
    private int itemLayoutRes;
    private OnCheckItemListener checkItemListener;

    /**
     * Registration happens here, so data center events start arriving as soon as the adapter is
     * built.
     */
    public MustAppAdapter(Activity activity) {
        this.activity = activity;
        dataCenter = AppDataCenter.getInstance(AppInfo2.getContext());
        dataCenter.registerObserver(this);
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
        ImageView installCheck;
        RelativeLayout itemLayout;
        DownloadProgressBtn downloadButton;
    }

    /**
     * The adapter never toggles the item itself; only the listener can, and without one a tap does
     * nothing.
     */
    private void onCheckClicked(final View convertView, final int position, View target) {
        if (checkItemListener != null) {
            checkItemListener.onChecked(convertView, position);
        }
    }

    public void setItemHeightCallback(@NonNull ItemHeightCallback callback) {
        itemHeightCallback = callback;
    }

    public void setAppItems(List<AppCheckItem> appItems) {
        this.appItems = appItems;
    }

    public void setOnCheckItemListener(OnCheckItemListener listener) {
        this.checkItemListener = listener;
    }

    public void setItemLayoutRes(@LayoutRes int layoutRes) {
        // Zero selects the default must-app row layout, so callers can pass 0 to fall back to it.
        if (layoutRes == 0) {
            itemLayoutRes = R.layout.item_must_app;
        } else {
            itemLayoutRes = layoutRes;
        }
    }

    @Override
    public int getCount() {
        if (appItems == null) {
            return 0;
        }
        return appItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // On first use of a row view it inflates the layout, caches the child views in a
        // ViewHolder tag and applies the fixed height; recycled views skip this and reuse the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(itemLayoutRes, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.installCheck = (ImageView) convertView.findViewById(R.id.install_check);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.app_item);
            holder.downloadButton = (DownloadProgressBtn) convertView.findViewById(R.id.tv_item_download);
            convertView.setTag(holder);
            // setOnClickListener below makes the view clickable again, so taps still reach
            // onCheckClicked.
            holder.installCheck.setClickable(false);
            // The height is applied only at inflation, so recycled rows keep the size they were
            // created with, and a value of 0 keeps the layout's own height.
            if (itemHeightCallback != null && itemHeightCallback.getItemViewHeight() != 0) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeightCallback.getItemViewHeight()));
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no items, or with a null item, the row is returned without binding and keeps
        // whatever content it last showed.
        if (EmptyUtils.isCollectionEmpty(appItems)) {
            return convertView;
        }

        AppCheckItem item = appItems.get(position);
        if (item == null) {
            return convertView;
        }

        App app = item.getApp();

        if (app != null) {
            // Exposure is logged only for apps that carry extra info.
            if (!TextUtils.isEmpty(app.extraInfo)) {
                ExposureLog.getInstance().exposeOnce(app.extraInfo, this);
            }

            // report each app's show event only once
            if (!TextUtils.isEmpty(app.title) && !TextUtils.isEmpty(app.packageName)) {
                if (!selectedPackages.contains(app.packageName)) {
                    selectedPackages.add(app.packageName);
                    StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setPageName("appNecessary").setType("cleanTab").setColumn1(app.title).build());
                }
            }
            ImageLoadHelper.loadActivityImage(activity, holder.icon, app.icon, app.gifLogo);
            holder.title.setText(app.title);
        }


        holder.installCheck.setSelected(item.isChecked());

        // The lambda needs a final copy; it passes the whole row view so the listener can find the
        // check mark inside it.
        final View finalConvertView = convertView;
        View.OnClickListener onClickListener = v -> onCheckClicked(finalConvertView, position, v);
        holder.installCheck.setOnClickListener(onClickListener);
        holder.icon.setOnClickListener(onClickListener);

        // The app, position, URL, source code 4 and, below, the activity are stored as tags on the
        // download button on every bind, so a recycled button always refers to the current app.
        if (app != null) {
            holder.downloadButton.setTag(R.id.download_item, app);
            holder.downloadButton.setTag(R.id.download_position, position);
            holder.downloadButton.setTag(R.id.download_url, app.url);
            holder.downloadButton.setTag(R.id.download_source, 4);

            holder.downloadButton.setTag(R.id.download_result_click, new DownloadCallback() {
                @Override
                public void clickCallback(View v, int position, String buttonText) {
                    // A click statistic is sent only when the button text equals the fixed label
                    // compared here; a 4-item grid reports 4app and any other size reports 8app.
                    if (!TextUtils.isEmpty(buttonText) && "\u4e0b\u8f7d".equals(buttonText)) {
                        String column1 = appItems.size() == 4 ? "4app" : "8app";
                        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click").setPageName("main").setType("appNecessary").setPosition("one").setColumn1(column1).build());
                    }
                }

                @Override
                public void downloadCallback() {

                }
            });
            ViewTagger.setViewKeyedValue(holder.downloadButton, R.id.hold_activty, activity);
            DownloadTaskManager.getInstance().bindClickListener(holder.downloadButton);
            // An existing task for this URL drives the button's progress display. Otherwise the
            // button is reset and labelled Open if the package is installed or Download if not, so
            // it does not keep another app's state.
            DownloadTask2 task = DownloadTaskManager.getInstanceWithContext(AppInfo2.getContext()).getTaskByUrl(app.url);
            if (task != null) {
                task.registerProgressViews(holder.downloadButton);
                task.refreshViews(activity);
            } else {
                holder.downloadButton.reset();
                if (dataCenter != null && dataCenter.getCache().isInstalled(app.packageName)) {
                    holder.downloadButton.setDownloadText(R.string.app_open);
                } else {
                    holder.downloadButton.setDownloadText(R.string.app_download);
                }
                holder.downloadButton.setEnabled(true);
            }
        }
        return convertView;
    }

    @Override
    public void update(CleanObservable o, Object arg) {
        // Events that arrive after the activity is destroyed are ignored, so no redraw touches a
        // dead UI.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }

        // Pair events are matched on their first element and String events on their value; each
        // listed key triggers a full redraw that refreshes install state and button labels, and
        // any other event is ignored.
        if (arg instanceof Pair) {
            Pair event = (Pair) arg;
            if ("pref.app.install".equals(event.first) || "pref.app.remove".equals(event.first)) {
                notifyDataSetChanged();
            } else if ("pref.upgrade.num".equals(event.first)) {
                notifyDataSetChanged();
            }
        } else if (arg instanceof String) {
            if ("pref.add.new.download".equals(arg)) {
                notifyDataSetChanged();

            } else if ("pref.download.load.completed".equals(arg)) {
                notifyDataSetChanged();

            }
        }
    }

    /**
     * Receives the row view and the position when the check mark or icon is tapped.
     */
    public interface OnCheckItemListener {
        void onChecked(View v, int position);
    }

    /**
     * Returns a fixed row height in pixels, or 0 to keep the layout's height.
     */
    public interface ItemHeightCallback {
        int getItemViewHeight();
    }
}
