/*
 * Shows privacy trace categories in an expandable list whose only group is created or refilled by
 * setData, with each category as a child row. Each row shows the category's icon, name and item
 * count. While the category is still scanning, the row shows a loading animation; once scanning is
 * complete, it shows a select icon. Tapping the select icon flips the category's checked flag and
 * redraws the list. It then tells the OnItemChildClickListener whether any category in any group
 * is still checked. Group rows only show whether they are expanded.
 */
package com.zenretec.ui.privacytraces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.PrivacyTraceCategory;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;

import java.util.ArrayList;
import java.util.List;

public class PrivacyTracesScanAdapter extends BaseExpandableListAdapter {

    private static class GroupViewHolder {
        public ImageView flagIcon;
    }

    private static class ChildViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView countView;
        public LoadingAnimImageView loadingView;
        public ImageView selectIcon;
    }

    /**
     * Called after every toggle of a row's select icon, with true when at least one category
     * across all groups is checked.
     */
    public interface OnItemChildClickListener {
        /**
         * 是否有选中项的状态回调
         */
        void onChildCheck(boolean isCheck);
    }

    private Context context;
    /**
     * setData only ever adds the first entry, so this holds zero or one group.
     */
    private final List<PrivacyTraceList> groups = new ArrayList<>();

    private OnItemChildClickListener onItemChildClickListener;

    public PrivacyTracesScanAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    /**
     * Null or empty input returns without change, so earlier rows stay on screen. The first call
     * keeps the caller's list itself as the group's data. Later calls copy the new items into that
     * same stored list.
     */
    public void setData(List<PrivacyTraceCategory> data) {
        if (EmptyUtils.isCollectionEmpty(data)) {
            return;
        }
        if (groups.isEmpty()) {
            PrivacyTraceList privacyTraceList = new PrivacyTraceList();
            privacyTraceList.privacyTracesData = data;
            groups.add(privacyTraceList);
        } else {
            PrivacyTraceList privacyTraceList = groups.get(0);
            if (privacyTraceList.privacyTracesData == null) {
                privacyTraceList.privacyTracesData = data;
            } else {
                privacyTraceList.privacyTracesData.clear();
                privacyTraceList.privacyTracesData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        PrivacyTraceList childList = (PrivacyTraceList) getGroup(groupPosition);
        // An out-of-range position returns null instead of throwing from the list.
        if (childList != null && childList.privacyTracesData != null && childPosition < childList.privacyTracesData.size()) {
            return childList.privacyTracesData.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows never take list selection; checking is done only through the select icon's own
        // click listener.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View cv, ViewGroup parent) {
        // A recycled view whose tag is not a ChildViewHolder is returned as it is, without
        // binding.
        ChildViewHolder viewHolder = null;
        if (cv == null) {
            viewHolder = new ChildViewHolder();
            cv = View.inflate(context, R.layout.item_child_privacy_traces, null);
            cv.setTag(viewHolder);
            viewHolder.icon = cv.findViewById(R.id.img_ic);
            viewHolder.nameView = cv.findViewById(R.id.tv_name);
            viewHolder.countView = cv.findViewById(R.id.tv_count);
            viewHolder.loadingView = cv.findViewById(R.id.img_loading);
            viewHolder.selectIcon = cv.findViewById(R.id.img_select);
        } else {
            Object holder = cv.getTag();
            if (holder instanceof ChildViewHolder) {
                viewHolder = (ChildViewHolder) holder;
            }
        }

        if (viewHolder == null) {
            return cv;
        }

        // Each bounds and null check returns the view unbound rather than throwing during layout.
        if (groupPosition >= groups.size()) {
            return cv;
        }
        final PrivacyTraceList childList = groups.get(groupPosition);
        if (childList == null || EmptyUtils.isCollectionEmpty(childList.privacyTracesData)) {
            return cv;
        }

        if (childPosition >= childList.privacyTracesData.size()) {
            return cv;
        }

        final PrivacyTraceCategory traceData = childList.privacyTracesData.get(childPosition);
        if(traceData == null){
            return cv;
        }

        viewHolder.icon.setBackgroundResource(traceData.getIconRes());
        viewHolder.nameView.setText(traceData.getName());

        // For example, three children give "3条", while null or empty children leave the count
        // blank.
        if (EmptyUtils.isCollectionEmpty(traceData.getChildren())) {
            viewHolder.countView.setText("");
        } else {
            viewHolder.countView.setText(traceData.getChildren().size() + "条");
        }

        // Scan state decides the row: a finished category shows its select icon, and an unfinished
        // one shows the loading animation instead.
        if (traceData.isScanComplete()) {
            //隐藏loading
            viewHolder.loadingView.setVisibility(View.GONE);
            //显示选中按钮
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            //显示loading
            viewHolder.loadingView.setVisibility(View.VISIBLE);
            viewHolder.loadingView.startAnim();

            //隐藏选中按钮
            viewHolder.selectIcon.setVisibility(View.GONE);
        }

        // The click listener captures this row's category, so a tap toggles the category that was
        // bound, not a position.
        if(viewHolder.selectIcon.getVisibility() == View.VISIBLE){
            viewHolder.selectIcon.setSelected(traceData.isChecked());
            viewHolder.selectIcon.setOnClickListener(view -> {
                toggleItemChecked(traceData, view);
            });
        }

        return cv;
    }

    /**
     * Toggles, redraws, then recomputes the overall state for the listener. For example, with two
     * categories where only the first is checked, unchecking it leaves none checked, so
     * onChildCheck(false) is sent.
     */
    private void toggleItemChecked(PrivacyTraceCategory traceData, View view) {
        if (traceData == null) {
            return;
        }

        traceData.setChecked(!traceData.isChecked());

        notifyDataSetChanged();

        if (onItemChildClickListener == null) {
            return;
        }

        //选中按钮状态变更后的回调更新
        boolean hasChecked = false;
        for (PrivacyTraceList childList : groups) {
            if (childList == null || EmptyUtils.isCollectionEmpty(childList.privacyTracesData)) {
                continue;
            }
            for (PrivacyTraceCategory child : childList.privacyTracesData) {
                if (child != null && child.isChecked()) {
                    hasChecked = true;
                    // Only the inner loop ends here; the outer loop keeps going, but hasChecked
                    // stays true.
                    break;
                }
            }
        }
        onItemChildClickListener.onChildCheck(hasChecked);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An out-of-range or empty group counts as zero children.
        if (groupPosition < groups.size()) {
            PrivacyTraceList childList = groups.get(groupPosition);
            if (childList != null && childList.privacyTracesData != null) {
                return childList.privacyTracesData.size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition < groups.size() ? groups.get(groupPosition) : null;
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
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View cv, ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        if (cv == null) {
            viewHolder = new GroupViewHolder();
            cv = View.inflate(context, R.layout.item_group_privacy_traces, null);
            cv.setTag(viewHolder);
            viewHolder.flagIcon = cv.findViewById(R.id.img_flag);
        } else {
            Object holder = cv.getTag();
            if (holder instanceof GroupViewHolder) {
                viewHolder = (GroupViewHolder) holder;
            }
        }

        if (viewHolder == null) {
            return cv;
        }

        // The flag icon's selected state follows whether the group is expanded.
        viewHolder.flagIcon.setSelected(isExpanded);

        return cv;
    }

}
