/*
 * Caches the classify_title TextView of one item view for RecyclerViewPlus's header and footer
 * adapter, found once at construction.
 */
package com.zenretec.ui.dumpclean;

import android.view.View;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

public class TitleItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    TextView title;

    public TitleItemViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.classify_title);
    }
}
