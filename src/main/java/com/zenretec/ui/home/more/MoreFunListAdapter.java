/*
 * Shows a fixed list of four function entries (security, recycle bin, share, message board) as the
 * content rows of a header/footer-capable list, each with an icon and a localized title. The
 * entries are built once in the constructor and bound by position; tapping a row passes that
 * entry's type constant to the listener registered with setOnItemClickListener. The list is never
 * changed afterwards, so the item count stays four.
 */
package com.zenretec.ui.home.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class MoreFunListAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    /**
     * These values are what onItemClick receives; a listener should switch on them rather than on
     * row positions.
     */
    public static final int TYPE_SECURITY = 1;
    public static final int TYPE_RECYCLE_BIN = 2;
    public static final int TYPE_SHARE = 3;
    public static final int TYPE_MESSAGE_BOARD = 4;

    private List<FunItem> items;
    private OnItemClickListener listener;

    public MoreFunListAdapter() {
        loadItems();
    }

    /**
     * Order of the adds sets the row order: position 0 is security and position 3 is the message
     * board. Titles are resolved from the context ActivityTracker holds, so that context must be
     * available when the adapter is constructed.
     */
    private void loadItems() {
        this.items = new ArrayList<>(4);
        FunItem item = new FunItem();
        item.iconRes = R.drawable.mine_ic_safe;
        item.title = ActivityTracker.getContext().getString(R.string.more_security);
        item.type = TYPE_SECURITY;
        items.add(item);

        item = new FunItem();
        item.iconRes = R.drawable.mine_ic_recyclebin;
        item.title = ActivityTracker.getContext().getString(R.string.more_recycle_bin);
        item.type = TYPE_RECYCLE_BIN;
        items.add(item);

        item = new FunItem();
        item.iconRes = R.drawable.mine_ic_share;
        item.title = ActivityTracker.getContext().getString(R.string.more_share);
        item.type = TYPE_SHARE;
        items.add(item);

        item = new FunItem();
        item.iconRes = R.drawable.mine_ic_feedback;
        item.title = ActivityTracker.getContext().getString(R.string.more_message_board);
        item.type = TYPE_MESSAGE_BOARD;
        items.add(item);
    }

    @Override
    public int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        // Guards the position lookup; with the fixed four entries the list is never empty here.
        if (EmptyUtils.isCollectionEmpty(items)) {
            return;
        }

        final FunItem item = items.get(position);
        if (item == null) {
            return;
        }

        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.iconView.setImageResource(item.iconRes);
        itemHolder.nameView.setText(item.title);
        // The lambda captures this row's item, so a recycled holder gets a new listener bound to
        // its current entry each time it is bound.
        itemHolder.layoutView.setOnClickListener(v -> dispatchItemClick(item, v));
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the row to the list itself; parent is only
        // used for layout parameters.
        View itemView = LayoutInflater.from(ActivityTracker.getContext())
                .inflate(R.layout.item_layout_more_fun, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Reads the listener at click time, so one set after binding still receives clicks; with no
     * listener set, taps are ignored.
     */
    private void dispatchItemClick(FunItem item, View view) {
        if (listener != null) {
            listener.onItemClick(item.type);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public abstract void onItemClick(int type);
    }

    private static class FunItem {
        public int type;
        public String title;
        @ColorRes
        public int iconRes;
    }

    /**
     * View lookups are done once per holder here instead of on every bind.
     */
    private static class ItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

        private final ImageView iconView;
        private final TextView nameView;
        private final View layoutView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.img_icon);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.layoutView = itemView.findViewById(R.id.ll_layout);
        }
    }
}
