/*
 * Feeds an expandable list of scan items. setData clears the groups and adds the given list
 * object, so there is at most one group. Each child shows an item's icon and name. Depending on
 * isScanComplete, it also shows either a spinning loading icon with an in-progress label or a flag
 * icon with a completed label. Every position lookup is bounds-checked and returns null or the
 * unchanged row instead of throwing.
 */
package com.zenretec.ui.leakagerisk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.JunkScanItem;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;

import java.util.ArrayList;
import java.util.List;

public class LeakageRiskAdapter extends BaseExpandableListAdapter {

    private Context context;

    private final List<List<JunkScanItem>> groups = new ArrayList<>();


    public LeakageRiskAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input is ignored and the previous group is kept, so once data has been set the
     * adapter never returns to zero groups.
     */
    public void setData(List<JunkScanItem> data) {
        if (EmptyUtils.isCollectionEmpty(data)) {
            return;
        }
        if (!groups.isEmpty()) {
            groups.clear();
        }
        groups.add(data);
        notifyDataSetChanged();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A missing group or an out-of-range child position yields null rather than an exception.
        List<JunkScanItem> items = (List<JunkScanItem>) getGroup(groupPosition);
        if (EmptyUtils.isCollectionEmpty(items))
            return null;

        if (childPosition < items.size()) {
            return items.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_child_leakage_risk, null);
            convertView.setTag(holder);
            holder.icon = convertView.findViewById(R.id.img_ic);
            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.statusText = convertView.findViewById(R.id.tv_status);
            holder.loadingIcon = convertView.findViewById(R.id.img_loading);
            holder.flagIcon = convertView.findViewById(R.id.img_flag);
        } else {
            Object tag = convertView.getTag();
            // A recycled view carrying some other tag gets no holder and is returned without being
            // rebound.
            if (tag instanceof ChildViewHolder) {
                holder = (ChildViewHolder) tag;
            }
        }
        if (holder == null) {
            return convertView;
        }

        // Each bounds or null check returns the recycled row as is, so it may still show a
        // previous item's content.
        if (groupPosition >= groups.size()) {
            return convertView;
        }
        List<JunkScanItem> items = groups.get(groupPosition);
        if (EmptyUtils.isCollectionEmpty(items)) {
            return convertView;
        }
        if (childPosition >= items.size()) {
            return convertView;
        }

        JunkScanItem item = items.get(childPosition);
        if (item == null) {
            return convertView;
        }
        holder.icon.setBackgroundResource(item.getIconRes());
        holder.nameText.setText(item.getItemName());

        // Rows are recycled, so both branches set the loading icon, the flag and the status text,
        // leaving no state from an earlier item.
        if (item.isScanComplete()) {
            holder.loadingIcon.setVisibility(View.GONE);
            holder.flagIcon.setVisibility(View.VISIBLE);
            holder.statusText.setText("安全");
        } else {
            holder.loadingIcon.setVisibility(View.VISIBLE);
            // startAnim is called on every bind of an unfinished item, including each rebind
            // during refreshes.
            holder.loadingIcon.startAnim();
            holder.flagIcon.setVisibility(View.GONE);
            holder.statusText.setText("扫描中");
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition < groups.size()) {
            List<JunkScanItem> items = groups.get(groupPosition);
            if (!EmptyUtils.isCollectionEmpty(items)) {
                return items.size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition < groups.size())
            return groups.get(groupPosition);
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_group_leakage_risk, null);
            convertView.setTag(holder);
            holder.flagIcon = convertView.findViewById(R.id.img_flag);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof GroupViewHolder) {
                holder = (GroupViewHolder) tag;
            }
        }
        if (holder == null) {
            return convertView;
        }
        // The selected state follows expansion, so a state-based drawable on the flag can reflect
        // whether the group is open.
        holder.flagIcon.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private static class GroupViewHolder {
        public ImageView flagIcon;
    }

    private static class ChildViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView statusText;
        public LoadingAnimImageView loadingIcon;
        public ImageView flagIcon;
    }
}
