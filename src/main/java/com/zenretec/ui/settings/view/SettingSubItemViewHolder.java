package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

/**
 * 普通设置项的holder：标题、说明与右侧的开关或箭头
 */
public class SettingSubItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

	public TextView titleView;
	public TextView detailView;
	public ImageView funcIndicator;

	SettingSubItemViewHolder(View itemView) {
		super(itemView);
		titleView = (TextView) itemView.findViewById(R.id.title);
		detailView = (TextView) itemView.findViewById(R.id.content);
		funcIndicator = (ImageView) itemView.findViewById(R.id.func_indicator);
	}
}
