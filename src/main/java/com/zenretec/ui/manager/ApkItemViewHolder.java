/*
 * Caches the views of one APK row once, so the adapter's bind step can set icon, texts and check
 * mark without repeated lookups.
 */
package com.zenretec.ui.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenretec.R;
import com.zenretec.ui.widget.RecyclerViewPlus;

/**
 * ViewHolder
 */
class ApkItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    SimpleDraweeView iconView;
    TextView nameText;
    TextView sizeText;
    TextView versionText;
    TextView infoText;
    ImageView checkBox;

    /**
     * Each ID is looked up in the inflated row; findViewById gives null for an ID the layout
     * lacks.
     */
    ApkItemViewHolder(View root) {
        super(root);
        iconView = root.findViewById(R.id.iv_app_icon);
        nameText = root.findViewById(R.id.tv_app_name);
        sizeText = root.findViewById(R.id.tv_apk_size);
        versionText = root.findViewById(R.id.tv_version_name);
        infoText = root.findViewById(R.id.tv_version_info);
        checkBox = root.findViewById(R.id.iv_check);
    }
}
