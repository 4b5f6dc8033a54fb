/*
 * Binds the header row of the image list. The holder fills in fixed labels and a zero count when
 * it is created, and each bind replaces the count with the value carried by the IntHolder2 item.
 */
package com.zenretec.ui.dumpclean.images.back.adapater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.IntHolder2;
import com.zenretec.R;
import com.zenretec.ui.widget.multitype.MultiTypeItemBinder;

public class ImageHeadItemViewBinder extends MultiTypeItemBinder<IntHolder2, RecyclerView.ViewHolder, ImageHeadItemViewBinder.Holder> {
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_image_back_list_head, parent, false);
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder viewHolder, int position, @NonNull IntHolder2 item) {
        if (viewHolder == null || item == null) {
            return;
        }
        if (viewHolder.sizeView != null) {
            // Shows the raw integer from the item with no formatting; the unit label is set once
            // in the holder and is not touched here.
            viewHolder.sizeView.setText(String.valueOf(item.value));
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {

        private TextView sizeView;

        /**
         * Static texts are set once per inflated header, so rebinding only changes the count view.
         */
        public Holder(@NonNull View itemView) {
            super(itemView);
            sizeView = itemView.findViewById(R.id.tv_size);
            // Placeholder until the first bind supplies the real count.
            sizeView.setText("0");

            TextView unitView = itemView.findViewById(R.id.tv_unit);
            unitView.setText("张");

            TextView shareView = itemView.findViewById(R.id.tv_scan_progress);
            shareView.setText(R.string.retrieve_images_des);

            TextView proposalView = itemView.findViewById(R.id.tv_proposal_clean);
            proposalView.setText(R.string.already_found);
            proposalView.setVisibility(View.VISIBLE);
        }
    }
}
