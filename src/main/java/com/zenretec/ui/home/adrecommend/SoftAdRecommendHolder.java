package com.zenretec.ui.home.adrecommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.os.download.widget.DownloadProgressBtn;
import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

/**
 * One recommended app: its icon, its one-line pitch and its download button, plus the app the
 * row currently shows.
 */
public class SoftAdRecommendHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    public ImageView icon;
    public TextView freeInstall;
    public DownloadProgressBtn download;
    public int position;
    public int versionCode;
    public String packageName;

    public SoftAdRecommendHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_icon);
        freeInstall = itemView.findViewById(R.id.tv_desc);
        download = itemView.findViewById(R.id.btn_download);
    }
}
