/*
 * Holds the views of one switch row in the notification clean list, looked up by id in the
 * inflated row so the adapter's bindItem can fill them.
 */
package com.zenretec.ui.settings.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

public class NotificationCleanSettingsViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    /**
     * A Fresco SimpleDraweeView, which the adapter loads from the item's URI.
     */
    public SimpleDraweeView icon;
    public TextView title;
    public TextView content;
    public ImageView switchView;
    public View divider;
    public View bottom;

    public NotificationCleanSettingsViewHolder(View itemView) {
        super(itemView);
        // A null itemView leaves every field null.
        if (null != itemView) {
            icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            switchView = (ImageView) itemView.findViewById(R.id.func_switcher);
            divider = itemView.findViewById(R.id.divider);
            bottom = itemView.findViewById(R.id.bottom);
        }
    }
}
