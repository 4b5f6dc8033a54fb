package com.zenretec.ui.market.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.os.download.widget.DownloadProgressBtn;
import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

/**
 * A row of the vertical app list: icon, title, one-line description and download button.
 */
public class AppListViewHolderNew extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView oneword;
    public DownloadProgressBtn downloadButton;
    public int position;
    public int versionCode;
    public String packageName;

    public AppListViewHolderNew(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        oneword = (TextView) itemView.findViewById(R.id.tv_desc);
        downloadButton = (DownloadProgressBtn) itemView.findViewById(R.id.tv_download);
    }
}
