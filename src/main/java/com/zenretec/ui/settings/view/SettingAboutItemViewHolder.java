package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

/**
 * 关于/版本设置项的holder：版本号、检测状态图标与新版本提示
 */
public class SettingAboutItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

	public TextView versionView;
	public ImageView statusIcon;
	public View newVersionTip;

	SettingAboutItemViewHolder(View itemView) {
		super(itemView);
		versionView = (TextView) itemView.findViewById(R.id.tv_version);
		statusIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
		newVersionTip = itemView.findViewById(R.id.tv_tip);
	}
}
