/*
 * Holds the title TextView of a group header row, looked up once from settings_group_item so
 * binding only has to set its text.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

/**
 * 分组的holder
 *
 */
public class SettingsGroupItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

	public TextView titleView;

	SettingsGroupItemViewHolder(View itemView) {
		super(itemView);
		titleView = (TextView) itemView.findViewById(R.id.group_title);
	}
}
