/*
 * Holds the views of one authority row, looked up once in the constructor, so
 * AuthoritySettingsAdapter can bind the title, content, action button and divider without looking
 * them up again on every bind.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

public class AuthoritySettingsItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder
{
    public TextView titleView;
    public TextView contentView;
    public TextView actionButton;
    public View dividerView;
    public View bottomView;

    public AuthoritySettingsItemViewHolder(View itemView)
    {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.title);
        contentView = (TextView) itemView.findViewById(R.id.content);
        // The action button is held as a TextView, which is enough for the setText, setEnabled and
        // click wiring the adapter does.
        actionButton = (TextView) itemView.findViewById(R.id.authorize_btn);
        dividerView = itemView.findViewById(R.id.divider);
        bottomView = itemView.findViewById(R.id.bottom);
    }
}
