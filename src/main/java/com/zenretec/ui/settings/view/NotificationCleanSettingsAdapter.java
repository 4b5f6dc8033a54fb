/*
 * Backs the notification clean settings list with a list of MediaItemInfo inside
 * RecyclerViewPlus's header/footer adapter. Each item's state is used as its view type: 1 makes a
 * switch row filled by bindItem, and 2 makes a group row that this adapter does not bind. setData
 * replaces the whole list and refreshes it. Switch clicks go to the listener passed in, with the
 * row position stored in the view tag.
 */
package com.zenretec.ui.settings.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.core.MediaItemInfo;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class NotificationCleanSettingsAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    /**
     * May be null; then switches get neither a tag nor a listener.
     */
    private View.OnClickListener itemClickListener;
    private final List<MediaItemInfo> items;

    NotificationCleanSettingsAdapter(View.OnClickListener clickListener) {
        itemClickListener = clickListener;
        items = new ArrayList<>();
    }

    private void bindItem(NotificationCleanSettingsViewHolder holder, int position) {
        MediaItemInfo info = items.get(position);
        if (null == info) {
            return;
        }

        holder.icon.setImageURI(info.uri);
        holder.title.setText(info.path);
        holder.content.setText(info.title);
        holder.switchView.setSelected(info.selected);
        if (null != itemClickListener) {
            // The content position in the tag lets one shared listener tell the rows apart;
            // NotificationCleanSettingsFragment reads it back as an Integer.
            holder.switchView.setTag(position);
            holder.switchView.setOnClickListener(itemClickListener);
        }

        // True only for the last content row. With 5 items, row 4 hides its divider and shows the
        // bottom view. Other rows show the divider only when the item is enabled.
        boolean divider = position == getContentItemCount() - 1;
        holder.divider.setVisibility(divider || !info.enabled ? View.GONE : View.VISIBLE);
        holder.bottom.setVisibility(divider ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Positions past the list and null entries fall back to the base type.
        if (position < items.size()) {
            MediaItemInfo item = items.get(position);
            if (null != item) {
                return item.state;
            }
        }
        return super.getContentItemViewType(position);
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        if (holder instanceof NotificationCleanSettingsViewHolder) {
            bindItem((NotificationCleanSettingsViewHolder) holder, position);
        }
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup viewGroup, int viewType) {
        try {
            LayoutInflater inflater = LayoutInflater.from(ActivityTracker.getContext());
            // Any view type other than 1 or 2, and any exception while inflating, yields null.
            if (viewType == 1) {
                return new NotificationCleanSettingsViewHolder(inflater.inflate(R.layout.clean_notification_list_item, viewGroup, false));
            } else if (viewType == 2) {
                return new SettingsGroupItemViewHolder(inflater.inflate(R.layout.clean_notification_group_item, viewGroup, false));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    void setData(List<MediaItemInfo> data) {
        // A null list leaves the current rows untouched, while an empty list clears them.
        if (null == data) {
            return;
        }

        items.clear();
        items.addAll(data);
        super.notifyDataSetChanged();
    }
}
