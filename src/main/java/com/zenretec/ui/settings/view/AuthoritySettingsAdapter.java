/*
 * Adapter for a RecyclerViewPlus list of DialogOptions rows. Each row is drawn as an authority
 * item (style 1) or a group header (style 2). The fragment hands in data through setItems, which
 * copies it into the private list and refreshes the list. The view type comes from each item's
 * style, onCreateContentViewHolder picks the layout for that type, and onBindContentViewHolder
 * dispatches on the holder class. Clicks on a row's action button go to the listener given in the
 * constructor, with the item stored as the button's tag.
 */
package com.zenretec.ui.settings.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.core.DialogOptions;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class AuthoritySettingsAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    /**
     * This list belongs to the adapter and is replaced as a whole by setItems, so later changes to
     * the caller's list do not show up here.
     */
    private final List<DialogOptions> items = new ArrayList<>();
    private View.OnClickListener        clickListener;

    AuthoritySettingsAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The DialogOptions fields are used as follows: messageRes becomes the title, buttonRes the
     * content text, titleRes the button label, and cancelable decides whether the button is
     * enabled.
     */
    private void bindItemViewHolder(AuthoritySettingsItemViewHolder viewHolder, int listPosition)
    {
        final DialogOptions item = items.get(listPosition);

        if (item == null)
        {
            return;
        }
        viewHolder.titleView.setText(item.messageRes);
        viewHolder.contentView.setText(item.buttonRes);
        viewHolder.actionButton.setText(item.titleRes);
        viewHolder.actionButton.setEnabled(item.cancelable);

        // The divider is hidden only under the last row. For example, with 3 items the row at
        // position 2 hides it and positions 0 and 1 show it.
        viewHolder.dividerView.setVisibility(listPosition == (items.size() - 1) ? View.GONE : View.VISIBLE);

        // The tag carries the item to the click listener, and AuthoritySettingsFragment.onClick
        // reads it to find out which row was tapped.
        if (clickListener != null) {
            viewHolder.actionButton.setTag(item);
            viewHolder.actionButton.setOnClickListener(clickListener);
        }
    }

    private void bindGroupViewHolder(SettingsGroupItemViewHolder viewHolder, int listPosition)
    {
        final DialogOptions item = items.get(listPosition);

        if (item == null)
        {
            return;
        }
        viewHolder.titleView.setText(item.messageRes);
    }

    @Override
    protected int getContentItemViewType(int position) {
        // Positions past the list fall back to the base adapter's type. Content positions take
        // their type straight from the item's style, which must be 1 or 2 to match
        // onCreateContentViewHolder.
        if(position < items.size()) {
            return items.get(position).style;
        }
        return super.getContentItemViewType(position);
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int listPosition)
    {
        if (holder instanceof AuthoritySettingsItemViewHolder)
        {
            bindItemViewHolder((AuthoritySettingsItemViewHolder) holder, listPosition);
        }
        else if (holder instanceof SettingsGroupItemViewHolder)
        {
            bindGroupViewHolder((SettingsGroupItemViewHolder) holder, listPosition);
        }
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // The inflater is built from the ActivityTracker context rather than from the parent's
        // context.
        LayoutInflater inflater = LayoutInflater.from(ActivityTracker.getContext());
        // Style 1 inflates an authority row and style 2 a group header. Any other view type
        // returns null.
        if (viewType == 1)
        {
            return new AuthoritySettingsItemViewHolder(inflater.inflate(R.layout.authority_list_item, parent, false));
        }
        else if (viewType == 2)
        {
            return new SettingsGroupItemViewHolder(inflater.inflate(R.layout.clean_notification_group_item, parent, false));
        }
        return null;
    }

    void setItems(List<DialogOptions> items) {
        // A null list is ignored and the current rows stay. Any other list, even an empty one,
        // replaces the contents and refreshes the whole list.
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        super.notifyDataSetChanged();
    }
}
