/*
 * Shows APK files in an expandable list, where each group is an ApkGroupItem whose rows are its
 * ApkSubItem entries, read from the public groups field that setGroups also fills. Row and group
 * views are recycled through view holders stored as tags. Every clickable part is tagged with its
 * item, its group, or a package name or file path string, and this adapter is the single click
 * listener for all of them. onClick uses the tag's type and the view id to flip flags on the model
 * objects, report the change through ListActionCallback, and call notifyDataSetChanged so
 * getChildView and getGroupView redraw from that state.
 */
package com.zenretec.ui.manager;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.libclean.mode.ApkGroupItem;
import com.melrevik.libclean.mode.ApkSubItem;
import com.zenretec.R;
import com.zenretec.library.util.ViewHelper;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;
import com.zenretec.util.AppUtil;
import com.zenretec.util.StorageUtils;

import java.io.File;
import java.util.List;

class ApkListViewAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Receives the actions the adapter cannot finish alone. For the check actions the adapter has
     * already flipped the model flag before calling in, and it redraws the list right after each
     * call.
     */
    interface ListActionCallback {
        /**
         * Item的选中状态被改变
         *
         * @param subItem 被改变的Item
         */
        void onItemChecked(@NonNull ApkSubItem subItem);

        /**
         * 删除按钮被点击
         *
         * @param subItem 被删除的Item
         */
        void onItemDeleted(@NonNull ApkSubItem subItem);

        /**
         * 分组(父Item)的选中状态被改变
         *
         * @param type Group的Item类型
         */
        void onGroupChecked(int type);
    }

    /**
     * Set once in the constructor; onClick still checks it for null before each call.
     */
    private ListActionCallback callback;
    /**
     * Copy of isAnimOver from the group view bound most recently; onClick falls back on it when a
     * tag has no owning group, such as the install and launch strings.
     */
    private boolean animOver;
    /**
     * May be null, in which case every accessor reports no groups; assigning it directly skips the
     * redraw that setGroups triggers.
     */
    public List<ApkGroupItem> groups;

    ApkListViewAdapter(@NonNull ListActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null instead of throwing when groups, the group or its item list is null, or when
     * childPosition is at or past the end.
     */
    @Override
    public ApkSubItem getChild(int groupPosition, int childPosition) {
        ApkGroupItem group = getGroup(groupPosition);
        if (group != null) {
            List<ApkSubItem> items = group.getItems();
            if (items != null && childPosition < items.size()) {
                return items.get(childPosition);
            }
        }
        return null;
    }


    /**
     * Ids are plain positions and hasStableIds is false, so an id does not follow its item when
     * the list changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * A missing group or a null item list counts as zero rows, which makes getGroupView hide the
     * summary and show a fixed icon.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        ApkGroupItem group = getGroup(groupPosition);
        if (group != null) {
            List<ApkSubItem> items = group.getItems();
            if (items != null) {
                return items.size();
            }
        }
        return 0;
    }

    @Override
    public ApkGroupItem getGroup(int groupPosition) {
        return groups != null && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Redraws from the current model state without replacing the list, for when items were changed
     * in place.
     */
    void refresh() {
        super.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list reference, so changes made to that list show on the next redraw.
     */
    void setGroups(List<ApkGroupItem> apkGroups) {
        groups = apkGroups;
        super.notifyDataSetChanged();
    }

    @Override
    public View getChildView(int groupPosition,
                             int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

        ChildViewHolder holder;
        // Views are inflated and looked up only when no recycled view is passed in; the holder
        // stored as the tag saves those lookups on later binds.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(ActivityTracker.getContext())
                    .inflate(R.layout.apk_manage_item, parent, false);
            holder.appIcon = convertView.findViewById(R.id.iv_app_icon);
            holder.appName = convertView.findViewById(R.id.tv_app_name);
            holder.apkSize = convertView.findViewById(R.id.tv_apk_size);
            holder.versionName = convertView.findViewById(R.id.tv_version_name);
            holder.versionInfo = convertView.findViewById(R.id.tv_version_info);
            holder.checkBox = convertView.findViewById(R.id.iv_check);
            holder.checkContainer = convertView.findViewById(R.id.check_container);
            holder.infoContainer = convertView.findViewById(R.id.info_container);
            holder.expandablePart = convertView.findViewById(R.id.expandable_part);
            holder.installContainer = convertView.findViewById(R.id.install_container);
            holder.launchContainer = convertView.findViewById(R.id.launch_container);
            holder.deleteContainer = convertView.findViewById(R.id.delete_container);
            holder.divider = convertView.findViewById(R.id.interval);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        ApkSubItem item = getChild(groupPosition, childPosition);
        // A null item or one without mApkData leaves a recycled view showing whatever it was last
        // bound to.
        if (item != null && item.mApkData != null) {
            ApkGroupItem group = getGroup(groupPosition);
            // the check box is dimmed while the group animation is still running
            final boolean groupAnimating = group != null && !group.isAnimOver;
            holder.appIcon.setImageURI(item.mApkData.mIconUri);
            holder.appName.setText(item.mApkData.mAppName);

            if (TextUtils.isEmpty(item.mApkData.mAppSize)) {
                holder.apkSize.setVisibility(View.GONE);
            } else {
                holder.apkSize.setVisibility(View.VISIBLE);
                holder.apkSize.setText(item.mApkData.mAppSize);
            }
            if (TextUtils.isEmpty(item.mApkData.mAppVersion)) {
                holder.versionName.setVisibility(View.GONE);
            } else {
                holder.versionName.setVisibility(View.VISIBLE);
                holder.versionName.setText(item.mApkData.mAppVersion);
            }
            //version info
            if (TextUtils.isEmpty(item.mApkData.mTips)) {
                // Empty tips use INVISIBLE rather than GONE, so the line keeps its space in the
                // row.
                holder.versionInfo.setVisibility(View.INVISIBLE);
            } else {
                holder.versionInfo.setVisibility(View.VISIBLE);
                // Tips are drawn in main_blue for any item type other than 0, and in color_text4
                // for type 0.
                if (item.mItemType != 0) {
                    holder.versionInfo.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.main_blue));

                } else {
                    holder.versionInfo.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_text4));
                }
                holder.versionInfo.setText(item.mApkData.mTips);
            }

            holder.checkBox.setSelected(item.isChecked);
            holder.checkBox.setAlpha(groupAnimating ? 0.5f : 1f);

            //bottom
            if (item.mItemType == 0) {
                // Type 0 offers install and delete, type 2 offers only delete, and any other type
                // offers launch and delete.
                holder.launchContainer.setVisibility(View.GONE);
                holder.installContainer.setVisibility(View.VISIBLE);
                holder.deleteContainer.setVisibility(View.VISIBLE);
            } else if (item.mItemType == 2) {
                holder.launchContainer.setVisibility(View.GONE);
                holder.installContainer.setVisibility(View.GONE);
                holder.deleteContainer.setVisibility(View.VISIBLE);

            } else {
                holder.launchContainer.setVisibility(View.VISIBLE);
                holder.installContainer.setVisibility(View.GONE);
                holder.deleteContainer.setVisibility(View.VISIBLE);
            }
            //divider
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                // The last row of a group always loses its divider, and this is written back to
                // the item, so the divider stays off until the info area is tapped again and
                // resets the flag.
                item.isDividerVisible = false;
            }
            if (item.isDividerVisible) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }

            //框体收缩状态
            holder.expandablePart.setVisibility(item.isPinched ? View.GONE : View.VISIBLE);

            //bind data
            holder.infoContainer.setTag(item);
            // Each part is tagged with what it acts on: the item for info, check and delete, the
            // package name for launch and the APK path for install. onClick tells them apart by
            // the tag's type and the view id.
            holder.infoContainer.setOnClickListener(this);
            holder.checkContainer.setTag(item);
            holder.checkContainer.setOnClickListener(this);
            holder.deleteContainer.setTag(item);
            holder.deleteContainer.setOnClickListener(this);
            holder.launchContainer.setTag(item.mApkData.mPackageName);
            holder.launchContainer.setOnClickListener(this);
            holder.installContainer.setTag(item.mApkData.mApkPath);
            holder.installContainer.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as list items; their clicks are handled only by the tagged
        // containers inside each row.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ApkGroupItem group = getGroup(groupPosition);
        // With no group at this position, the recycled view (which may be null) is returned
        // without being bound.
        if (group == null) {
            return convertView;
        }

        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(ActivityTracker.getContext())
                    .inflate(R.layout.apk_manage_group_item, parent, false);
            holder.stateIcon = convertView.findViewById(R.id.img_state);
            holder.lineTop = convertView.findViewById(R.id.line_top);
            holder.lineBottom = convertView.findViewById(R.id.line_bottom);
            holder.suggestion = convertView.findViewById(R.id.tv_suggestion);
            holder.summary = convertView.findViewById(R.id.tv_summary);
            holder.progress = convertView.findViewById(R.id.iv_progress);
            holder.progressContainer = convertView.findViewById(R.id.progress_container);
            convertView.setTag(holder);
            // A second tag under the view_id key sits beside the holder tag and does not replace
            // it.
            convertView.setTag(R.id.view_id, R.id.interval);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // This is an assignment, not a comparison. It records the bound group's isAnimOver in
        // animOver, which onClick falls back on for clicks with no owning group. Once the
        // animation is over, the loading image becomes a check box that shows group.isChecked.
        if (animOver = group.isAnimOver) {
            holder.progress.stopAnim();
            ViewHelper.setBackgroundCompat(holder.progress, null);
            holder.progress.setImageResource(R.drawable.checkbox_bg_2);
            holder.progress.setSelected(group.isChecked);
        }
        // Type 0 groups get the delete suggestion and, when empty, the delete icon; any other type
        // gets the reserve wording and the APK icon.
        boolean isDelete = group.mType == 0;
        if (isDelete) {
            holder.suggestion.setText(ActivityTracker.getContext().getString(R.string.delete_suggestion));
        } else {
            holder.suggestion.setText(ActivityTracker.getContext().getString(R.string.reserve_suggestion));
        }
        int childrenCount = getChildrenCount(groupPosition);
        if (childrenCount > 0) {
            holder.summary.setVisibility(View.VISIBLE);
            // summary_info is filled with the row count and the group's byte total, as formatted
            // by FileSizeUtil.
            holder.summary.setText(ActivityTracker.getContext().getString(R.string.summary_info, childrenCount, FileSizeUtil.formatSize(group.mGroupBytes)));
            holder.stateIcon.setImageDrawable(ContextCompat.getDrawable(ActivityTracker.getContext(), R.drawable.selector_expandable_group_ic));
        } else {
            // Empty groups hide the summary with INVISIBLE, which keeps the header height, and
            // show a fixed icon instead of the expand indicator.
            holder.summary.setVisibility(View.INVISIBLE);
            holder.stateIcon.setImageResource(isDelete ? R.drawable.ic_del : R.drawable.ic_apk_file);
        }
        // Index of the last group. Because position 0 is tested first, a lone group is drawn as
        // the first group.
        int maxGroupIndex = groups == null ? 0 : groups.size() - 1;

        // With three groups, position 0 has no top line and shows a bottom line only while
        // collapsed, position 2 shows both lines, and position 1 shows only the top line.
        if (groupPosition == 0) {
            holder.lineTop.setVisibility(View.GONE);
            holder.lineBottom.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        } else if (groupPosition == maxGroupIndex) {
            holder.lineTop.setVisibility(View.VISIBLE);
            holder.lineBottom.setVisibility(View.VISIBLE);
        } else {
            holder.lineTop.setVisibility(View.VISIBLE);
            holder.lineBottom.setVisibility(View.GONE);
        }
        //bind data
        holder.progressContainer.setTag(group);
        holder.progressContainer.setOnClickListener(this);
        // The state icon's selected state mirrors whether the group is expanded.
        holder.stateIcon.setSelected(isExpanded);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        Object data = v.getTag();
        // Clicks on a group or its rows are dropped until that group's animation is over. Clicks
        // with no owning group fall back on animOver, set by whichever group view was bound last.
        ApkGroupItem owner = data instanceof ApkGroupItem ? (ApkGroupItem) data
                : data instanceof ApkSubItem ? findGroup((ApkSubItem) data) : null;
        if (owner != null ? !owner.isAnimOver : !animOver) {
            return;
        }
        int viewId = v.getId();
        // Only the group's own isChecked is flipped here; the callback receives only the group
        // type, and the rows' flags are not touched.
        if (viewId == R.id.progress_container && data instanceof ApkGroupItem) {
            ApkGroupItem group = (ApkGroupItem) data;
            group.isChecked = !group.isChecked;
            if (callback != null) {
                callback.onGroupChecked(group.mType);
            }
            super.notifyDataSetChanged();
        } else if (data instanceof ApkSubItem) { // ListView 子Item点击事件

            ApkSubItem subItem = (ApkSubItem) data;
            if (viewId == R.id.info_container) {
                // Tapping the info area collapses or expands the row's extra part and shows the
                // divider only while the row is expanded.
                subItem.isPinched = !subItem.isPinched;
                subItem.isDividerVisible = !subItem.isPinched;
            } else if (viewId == R.id.check_container) {
                subItem.isChecked = !subItem.isChecked;
                if (callback != null) {
                    callback.onItemChecked(subItem);
                }
            } else if (viewId == R.id.delete_container) {
                if (callback != null) {
                    // The item is not removed here; the callback receives it, and the list is
                    // redrawn afterwards.
                    callback.onItemDeleted(subItem);
                }
            }

            super.notifyDataSetChanged();
        } else if (data instanceof String) { // Button点击事件

            if (viewId == R.id.install_container) {
                // Install and launch change no model state, so no redraw follows them.
                StorageUtils.installApk(ActivityTracker.getContext(), new File((String) data));
            } else if (viewId == R.id.launch_container) {
                AppUtil.launchApp(ActivityTracker.getContext(), (String) data);
            }
        }
    }


    /**
     * Linear search over all groups using List.contains, which compares with equals; returns the
     * first group holding the item, or null.
     */
    private ApkGroupItem findGroup(ApkSubItem subItem) {
        if (groups != null) {
            for (ApkGroupItem group : groups) {
                List<ApkSubItem> items = group != null ? group.getItems() : null;
                if (items != null && items.contains(subItem)) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * Views of one row, looked up once at inflation and reused for as long as the row view is
     * recycled.
     */
    private static class ChildViewHolder {
        SimpleDraweeView appIcon;
        TextView appName;
        TextView apkSize;
        TextView versionName;
        TextView versionInfo;
        View checkContainer;
        View infoContainer;
        ImageView checkBox;
        View expandablePart;

        View deleteContainer;
        View launchContainer;
        View installContainer;

        View divider;

    }

    /**
     * Views of one group header; progress is the loading image that turns into the group's check
     * box once its animation is over.
     */
    private static class GroupViewHolder {
        ImageView stateIcon;
        View lineTop;
        View lineBottom;
        TextView suggestion;
        TextView summary;
        LoadingAnimImageView progress;
        View progressContainer;

    }


}
