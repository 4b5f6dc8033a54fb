/*
 * Backs an expandable list of patch groups, each holding scan items, by drawing group headers and
 * child rows from the list passed in, which is kept without copying and so is shared with the
 * caller. Each item's visible flag serves as its selection and its checked flag as scan-finished.
 * Group headers recompute their tri-state check value (0 none, 1 all, 2 mixed), completion and
 * total count from their children on every draw. Tapping a child or group checkbox flips these
 * flags, calls notifyDataSetChanged through refreshData and posts message 257 to the caller's
 * handler.
 */
package com.zenretec.ui.patchclean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.core.PatchGroup;
import com.app.core.ScanItemData;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.widget.LoadingAnimImageView;

import java.util.Iterator;
import java.util.List;

public class PatchCleanAdapter extends BaseExpandableListAdapter {
    private Handler handler;
    private LayoutInflater inflater;

    /**
     * Shared with the caller; refreshData(true) removes groups and items from it in place.
     */
    private List<PatchGroup> groups;

    public PatchCleanAdapter(Activity context, List<PatchGroup> data, Handler handler) {
        groups = data;
        inflater = LayoutInflater.from(context.getApplicationContext());
        this.handler = handler;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows react only through their checkbox listener, so the row itself is not
        // selectable.
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Out-of-range positions or missing data yield null, and getChildView then returns the row
        // without rebinding it.
        if (groupPosition >= groups.size()) {
            return null;
        }

        PatchGroup group = groups.get(groupPosition);
        if (group == null || group.items == null) {
            return null;
        }

        if (childPosition >= group.items.size()) {
            return null;
        }

        return group.items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    /**
     * Sets the visible flag of every non-null item: 1 selects all, and any other value deselects
     * all.
     */
    private void selectAllChildren(int select, PatchGroup groupItem) {
        if (groupItem == null) {
            return;
        }

        List<ScanItemData> list = groupItem.items;
        if (list == null || list.size() <= 0) {
            return;
        }

        for (ScanItemData item : list) {
            if (item != null) {
                if(select == 1){
                    item.visible = true;
                }else{
                    item.visible = false;
                }
            }
        }
    }

    /**
     * Returns 0 when no item is visible or the list is null or empty, 1 when all are, and 2 when
     * they are mixed. The first item's flag picks which direction to test, and the loop stops at
     * the first item that disagrees; for example, flags true, true, false set selected to true,
     * break at the third item and give 2. Items are read here without a null check.
     */
    private int getGroupCheckState(PatchGroup groupItem) {
        if (groupItem == null) {
            return 0;
        }

        List<ScanItemData> list = groupItem.items;
        if (list == null || list.size() == 0) {
            return 0;
        }

        boolean allSelected = true;
        boolean selected = list.get(0).visible;
        boolean allDeselected = true;

        for (ScanItemData sis : list) {
            if (selected) {
                if (!sis.visible) {
                    allSelected = false;
                    break;
                }
            } else {
                if (sis.visible) {
                    allDeselected = false;
                    break;
                }
            }
        }

        if (selected) {
            if (allSelected) {
                return 1;
            } else {
                return 2;
            }
        } else {
            if (allDeselected) {
                return 0;
            } else {
                return 2;
            }
        }
    }

    private View.OnClickListener childClickListener(
            final ScanItemData childrenItem, final int groupPosition) {
        return v -> onChildClick(childrenItem, groupPosition, v);
    }

    /**
     * Toggles one item. Deselecting also sets the group's select to 0 at once, while selecting
     * leaves the group value for getGroupView to recompute from all children on the next redraw.
     */
    private void onChildClick(final ScanItemData childrenItem,
                              final int groupPosition, View view) {
        if (childrenItem == null) {
            return;
        }

        if (childrenItem.visible) {
            PatchGroup patchGroup = groups.get(groupPosition);
            patchGroup.setSelect(0);
            childrenItem.visible = false;
        } else {
            childrenItem.visible = true;
        }
        // Redraws without pruning, then tells the handler the selection changed.
        refreshData(false);
        sendRefreshMessage();
    }

    /**
     * Posts code 257 to the handler given at construction, so that handler must be non-null.
     */
    private void sendRefreshMessage() {
        Message message = Message.obtain();
        message.what = 257;
        handler.sendMessage(message);

    }

    private View.OnClickListener groupClickListener(final PatchGroup groupItem) {
        return v -> onGroupClick(groupItem, v);
    }

    /**
     * The group checkbox cycles: none (0) or mixed (2) becomes all selected (1), and all selected
     * becomes none (0). The same value is then pushed to every child.
     */
    private void onGroupClick(final PatchGroup groupItem, View view) {
        if (groupItem == null) {
            return;
        }

        // Any throwable is printed and swallowed, so a failure during the tap is not rethrown.
        try {
            int s = groupItem.getSelect();
            int changeCount = 0;
            if (s == 2 || s == 0) {
                changeCount = 1;
            } else {
                changeCount = 0;
            }

            groupItem.setSelect(changeCount);
            selectAllChildren(changeCount, groupItem);

            sendRefreshMessage();
            refreshData(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A group counts as scan-completed only when every non-null item has checked set; at the first
     * unchecked item it is marked incomplete and the method returns without touching the size.
     * Once complete, the size becomes the sum of item counts, so counts 3 and 5 give 8. An empty
     * list counts as complete with size 0, and a null list counts as complete with its size left
     * unchanged.
     */
    private void updateGroupScanState(PatchGroup groupItem) {
        if (groupItem != null) {
            if (groupItem.items != null && groupItem.items.size() != 0) {
                for (ScanItemData data : groupItem.items) {
                    if (data != null) {
                        if (!data.checked) {
                            groupItem.setScanCompleted(false);
                            return;
                        }
                    }
                }
            }
            groupItem.setScanCompleted(true);
            if (groupItem.isScanCompleted() && groupItem.items != null) {
                long size = 0;
                for (ScanItemData data : groupItem.items) {
                    if (data != null) {
                        size += data.count;
                    }
                }
                groupItem.setSize(size);
            }

        }

    }

    /**
     * With autoRefresh true, groups with no items are removed, and in each remaining group only
     * the first item with count 0 is removed. That is at most one item per group per call. Both
     * modes end with notifyDataSetChanged.
     */
    public void refreshData(boolean autoRefresh) {
        if (autoRefresh) {
            Iterator<PatchGroup> listIterator = groups.iterator();
            while (listIterator.hasNext()) {
                PatchGroup group = listIterator.next();

                if (group.items != null && group.items.size() != 0) {
                    List<ScanItemData> itemList = group.items;
                    Iterator<ScanItemData> iterator = itemList.iterator();
                    while (iterator.hasNext()) {
                        ScanItemData item = iterator.next();
                        if (item.count == 0) {
                            // The break right after removing through the list means the inner
                            // iterator is never advanced again after the change.
                            itemList.remove(item);
                            break;
                        }
                    }
                } else {
                    // Groups are removed through the iterator itself, so the outer loop can keep
                    // going.
                    listIterator.remove();
                }

            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean lastChild, View view, ViewGroup parent) {
        // A new row is inflated and its view lookups are cached in a ChildViewHolder tag; recycled
        // rows reuse that tag.
        if (view == null) {
            ChildViewHolder holder = new ChildViewHolder();
            view = inflater.inflate(R.layout.junk_patch_item_child, parent, false);
            holder.nameText = (TextView) view.findViewById(R.id.junk_name);
            holder.labelText = (TextView) view.findViewById(R.id.junk_label);
            holder.sizeText = (TextView) view.findViewById(R.id.file_size);
            holder.checkBox = (ImageView) view.findViewById(R.id.junk_child_check);
            holder.iconView = (ImageView) view.findViewById(R.id.junk_icon);
            holder.subscriptLayout = (FrameLayout) view.findViewById(R.id.junk_child_subscript);
            holder.layout = (LinearLayout) view.findViewById(R.id.junk_layout);
            holder.progress = (LoadingAnimImageView) view.findViewById(R.id.junk_sort_item_ram_progress);
            view.setTag(holder);
        }

        ChildViewHolder holder = (ChildViewHolder) view.getTag();

        ScanItemData childrenItem = (ScanItemData) getChild(groupPosition, childPosition);
        if (childrenItem == null) {
            // With missing data the recycled view keeps whatever it showed last.
            return view;
        }

        holder.nameText.setText(childrenItem.path);
        holder.sizeText.setText(childrenItem.count + "个");
        int state = 0;
        if (childrenItem.visible) {
            state = 1;
        } else {
            state = 0;
        }

        holder.setCheckState(state);
        holder.iconView.setImageResource(childrenItem.fileType);
        holder.labelText.setText(childrenItem.name);
        // checked means this item's scan is done: show the checkbox and count; otherwise hide them
        // and run the loading animation.
        if (childrenItem.checked) {
            holder.progress.setVisibility(View.GONE);
            holder.progress.stopAnim();
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.startAnim();
            holder.sizeText.setVisibility(View.GONE);
        }

        // The listener is rebuilt on each bind so that a recycled row acts on its current item and
        // group.
        holder.checkBox.setOnClickListener(childClickListener(childrenItem,
                groupPosition));

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for position -1, null or empty data, groups that cannot expand, or any
        // exception, such as an out-of-range position, which is logged.
        if (groupPosition == -1) {
            return 0;
        }
        try {
            if (groups == null || groups.size() == 0
                    || groups.get(groupPosition).items == null || groups.get(groupPosition).items.size() == 0 || !groups.get(groupPosition).isCanExpand()) {
                return 0;
            }

        } catch (Exception e) {
            Log.i("PatchCleanAdapter", e.toString());
            return 0;
        }

        return groups.get(groupPosition).items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groups == null) {
            return null;
        }

        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (groups == null) {
            return 0;
        } else {
            return groups.size();
        }

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View view, ViewGroup parent) {
        try {
            // The whole bind runs inside try. On an exception the trace is printed and the view is
            // returned as far as it was set up, which is null if inflation never ran.
            PatchGroup groupItem = groups.get(groupPosition);
            if (view == null) {
                GroupViewHolder holder = new GroupViewHolder();
                view = inflater.inflate(R.layout.junk_item_group_patch_clean, null);
                holder.nameText = (TextView) view.findViewById(R.id.header_name);
                holder.countText = (TextView) view.findViewById(R.id.header_count);
                holder.arrowIcon = (ImageView) view.findViewById(R.id.header_icon);
                holder.checkIcon = (ImageView) view.findViewById(R.id.header_check);
                holder.bottomLine = view.findViewById(R.id.view_line_bottom);
                holder.topLine = view.findViewById(R.id.view_line_top);
                holder.tipText = (TextView) view.findViewById(R.id.header_tip);
                holder.progress = (LoadingAnimImageView) view.findViewById(R.id.junk_sort_item_ram_progress);
                view.setTag(holder);

            }

            GroupViewHolder holder = (GroupViewHolder) view.getTag();

            // Recomputed on each draw so the header's spinner, count and completion follow the
            // children's checked flags and counts.
            updateGroupScanState(groupItem);

            holder.checkIcon.setOnClickListener(groupClickListener(groupItem));
            holder.countText.setText(groupItem.getSize() + "个");
            holder.tipText.setText(groupItem.subtitle);
            holder.nameText.setText(groupItem.getName());
            if (isExpanded) {
                holder.arrowIcon
                        .setImageResource(R.drawable.junk_group_arrow_up);
            } else {
                holder.arrowIcon
                        .setImageResource(R.drawable.junk_group_arrow_down);
            }

            if (groupItem.isScanCompleted()) {
                holder.progress.setVisibility(View.GONE);
                holder.progress.stopAnim();
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.startAnim();
                holder.countText.setVisibility(View.GONE);
            }

            // Divider lines: the first group hides its top line and shows its bottom line only
            // when it is the only group and is collapsed. The last group shows both lines, and
            // middle groups show only the top one. With three groups, position 1 shows its top
            // line only and position 2 shows both.
            int maxIndex = groups == null ? 0 : groups.size() - 1;
            if (groupPosition == 0) {
                holder.topLine.setVisibility(View.GONE);
                if (isExpanded) {
                    holder.bottomLine.setVisibility(View.GONE);
                } else {
                    if (maxIndex == 0) {
                        holder.bottomLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.bottomLine.setVisibility(View.GONE);
                    }
                }

            } else if (groupPosition == maxIndex) {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
            }

            // The tri-state is written back into the group so that onGroupClick reads the state as
            // last drawn.
            int groupCheckState = getGroupCheckState(groupItem);

            groupItem.setSelect(groupCheckState);
            holder.setCheckState(groupCheckState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("NewApi")
    static final class GroupViewHolder {
        TextView nameText;
        TextView countText;
        TextView tipText;
        ImageView arrowIcon;
        ImageView checkIcon;
        View bottomLine;
        View topLine;
        LoadingAnimImageView progress;

        /**
         * Mixed (2) uses the same image as unselected (0); any other value leaves the image
         * unchanged.
         */
        public void setCheckState(int state) {
            if (state == 1) {
                checkIcon
                        .setImageResource(R.drawable.checkbox_select);
            } else if (state == 0) {
                checkIcon
                        .setImageResource(R.drawable.clean_checkbox_normal);
            } else if (state == 2) {
                checkIcon
                        .setImageResource(R.drawable.clean_checkbox_normal);
            }
        }
    }

    @SuppressLint("NewApi")
    static final class ChildViewHolder {
        TextView nameText;
        TextView labelText;
        TextView sizeText;
        ImageView checkBox;
        ImageView iconView;
        FrameLayout subscriptLayout;
        LinearLayout layout;
        LoadingAnimImageView progress;

        /**
         * Same mapping as the group holder; item rows only pass 0 or 1.
         */
        public void setCheckState(int state) {
            if (state == 1) {
                checkBox
                        .setImageResource(R.drawable.checkbox_select);
            } else if (state == 0) {
                checkBox
                        .setImageResource(R.drawable.clean_checkbox_normal);
            } else if (state == 2) {
                checkBox
                        .setImageResource(R.drawable.clean_checkbox_normal);
            }
        }

    }
}
