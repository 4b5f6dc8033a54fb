/*
 * Binds a group title row in the image list from an AdConfigItem: level serves as the group id,
 * label as the title, order as the count and enabled as the select-all state. A list of folded
 * group ids, shared with the caller, picks the arrow icon and is updated in place when the row is
 * tapped. An optional listener is told of each expand or collapse. Tapping select-all only asks a
 * listener to set the group to the opposite state; the row itself changes on the next bind.
 */
package com.zenretec.ui.dumpclean.images.back.adapater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.AdConfigItem;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.ui.widget.multitype.MultiTypeAdapter;
import com.zenretec.ui.widget.multitype.MultiTypeItemBinder;
import com.zenretec.util.AppUtil;

import java.util.List;

public class ImageTitleItemViewBinder extends MultiTypeItemBinder<AdConfigItem, RecyclerView.ViewHolder, ImageTitleItemViewBinder.Holder> {

    /**
     * Ids of groups that are currently folded; a group whose id is present shows the up arrow, and
     * a null list makes taps on the row do nothing.
     */
    private List<Integer> foldedGroups;

    private OnCheckListener checkListener;
    private OnExpandStateListener expandListener;

    public ImageTitleItemViewBinder(List<Integer> foldedGroups) {
        this.foldedGroups = foldedGroups;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_layout_image_title, parent, false);
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder viewHolder, int position, @NonNull AdConfigItem item) {
        if (item == null || viewHolder == null) {
            return;
        }

        if (viewHolder.splitLine != null) {
            // Only the row at adapter position 1 hides its top divider.
            viewHolder.splitLine.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
        }
        if (viewHolder.bottomLine != null) {
            viewHolder.bottomLine.setVisibility(View.GONE);
            MultiTypeAdapter adapter = getAdapter();
            if (adapter != null && adapter.getItems() != null) {
                // The bottom divider appears only on the last adapter item, for example position 9
                // when there are 10 items.
                if (adapter.getItems().size() - 1 == position) {
                    viewHolder.bottomLine.setVisibility(View.VISIBLE);
                }
            }
        }

        if (viewHolder.countView != null) {
            viewHolder.countView.setText(item.order + "张");
        }

        if (viewHolder.titleView != null) {
            viewHolder.titleView.setText(item.label);
        }

        if (viewHolder.arrowView != null) {
            if (EmptyUtils.isCollectionEmpty(foldedGroups)) {
                viewHolder.arrowView.setImageResource(R.drawable.junk_group_arrow_down);
            } else {
                // With no folded ids every arrow points down.
                viewHolder.arrowView.setImageResource(foldedGroups.contains(item.level) ? R.drawable.junk_group_arrow_up : R.drawable.junk_group_arrow_down);
            }

        }

        if (viewHolder.contentLayout != null) {
            viewHolder.contentLayout.setOnClickListener(view -> toggleFold(item, view));
        }

        if (viewHolder.selectAllView != null) {
            // Mirrors item.enabled; the click does not flip it, so the view changes only after the
            // data changes and the row is rebound.
            viewHolder.selectAllView.setSelected(item.enabled);
            viewHolder.selectAllView.setOnClickListener(view -> checkAllGroup(item, view));
        }
    }

    private void toggleFold(final AdConfigItem item, final View view) {
        // Drops a tap that AppUtil.isFastClick rejects, so a quick double tap cannot fold and
        // unfold the group in one go.
        if (AppUtil.isFastClick()) {
            return;
        }
        if (foldedGroups != null) {
            // In both branches the listener runs while the id is still in foldedGroups: before
            // removal on expand and after adding on collapse.
            if (foldedGroups.contains(item.level)) {
                if (expandListener != null) {
                    expandListener.onItemExpand(item.level);
                }
                // Removes by index: passing the int level straight to remove would select the
                // remove(int index) overload and drop the wrong entry.
                foldedGroups.remove(foldedGroups.indexOf(item.level));
            } else {
                foldedGroups.add(item.level);
                if (expandListener != null) {
                    expandListener.onItemCollapse(item.level);
                }
            }
        }
    }

    private void checkAllGroup(final AdConfigItem item, final View view) {
        if (AppUtil.isFastClick()) {
            return;
        }
        if (checkListener != null) {
            // Passes the negated current state, so a group whose enabled is true is asked to
            // become unchecked.
            checkListener.onCheckAll(item.level, !item.enabled);
        }
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    public void setOnExpandStateListener(OnExpandStateListener listener) {
        this.expandListener = listener;
    }

    public static class Holder extends RecyclerView.ViewHolder {

        private View splitLine;
        private View contentLayout;
        private ImageView arrowView;
        private TextView selectAllView;
        private TextView titleView;
        private TextView countView;
        private View bottomLine;

        public Holder(@NonNull View itemView) {
            super(itemView);
            splitLine = itemView.findViewById(R.id.view_split_line);
            arrowView = itemView.findViewById(R.id.img_arrow);
            selectAllView = itemView.findViewById(R.id.tv_select_all);
            titleView = itemView.findViewById(R.id.tv_title);
            countView = itemView.findViewById(R.id.tv_count);
            contentLayout = itemView.findViewById(R.id.ll_layout);
            bottomLine = itemView.findViewById(R.id.view_split_bottom_line);
        }
    }


    public interface OnExpandStateListener {
        void onItemExpand(int groupId);

        void onItemCollapse(int groupId);
    }

    public interface OnCheckListener {
        void onCheckAll(int groupId, boolean checked);
    }
}
