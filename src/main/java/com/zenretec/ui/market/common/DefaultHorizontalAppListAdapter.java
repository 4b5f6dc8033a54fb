/*
 * Concrete horizontal app strip whose rows come from layout_horizontal_applist_item and show an
 * icon, a title and a download button. Tapping the row itself embeds the download source, starts a
 * download at once through DownloadTaskManager and sends the shared statistic. The button is wired
 * separately by the base class's bindDownloadButton.
 */
package com.zenretec.ui.market.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.data.model.App;
import com.melrevik.os.download.DownloadTaskManager;
import com.melrevik.os.download.log.ExposureLog;
import com.melrevik.os.download.widget.DownloadProgressBtn;
import com.app.core.ImageLoadHelper;
import com.app.core.PackedIntCodec;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.List;

public class DefaultHorizontalAppListAdapter extends HorizontalAppListAdapter<DefaultHorizontalAppListAdapter.InnerHodler> {
    public DefaultHorizontalAppListAdapter(Activity activity, List<App> appList) {
        super(activity, appList);
    }

    @Override
    protected InnerHodler createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(ActivityTracker.getContext())
                .inflate(R.layout.layout_horizontal_applist_item, parent, false);
        return new InnerHodler(itemView);
    }

    @Override
    protected void bindItemViewHolder(InnerHodler holder, int position) {
        // An empty list binds nothing.
        if (appList == null || appList.size() == 0) {
            return;
        }
        final App item = appList.get(position);
        if (item == null) {
            return;
        }
        // An exposure is reported only for items with an extraInfo key.
        if (!TextUtils.isEmpty(item.extraInfo)) {
            ExposureLog.getInstance().exposeOnce(item.extraInfo,this);
        }
        if (holder != null) {
            holder.title.setText(item.title);
            ImageLoadHelper.loadActivityImage(activity, holder.icon, item.icon, item.gifLogo);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != item) {
                        // PackedIntCodec combines the current sourceFrom with downloadSource, and
                        // the result is written back into the App before the download starts.
                        item.sourceFrom = PackedIntCodec.embedSource(item.sourceFrom, downloadSource);
                        DownloadTaskManager.getInstance().downloadAppsNoWait(item);
                        // 下载统计
                        sendStatistic();
                    }
                }
            });
            // Unlike the zero-based list index, this position tag is one-based.
            holder.downloadButton.setTag(R.id.download_position, position + 1);
            bindDownloadButton(holder.downloadButton, holder.icon, item);
        }
    }

    /**
     * ViewHolder
     */
    public static class InnerHodler extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

        /** 应用显示图标 */
        public ImageView icon;

        /** 应用名称 */
        public TextView title;

        /** 应用下载按钮 */
        public DownloadProgressBtn downloadButton;

        /**
         * The three views are found by id. If the layout lacks the icon or the button, the field
         * is null and bindDownloadButton returns without wiring anything.
         */
        public InnerHodler(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            downloadButton = (DownloadProgressBtn) itemView.findViewById(R.id.tv_download);
        }
    }
}
