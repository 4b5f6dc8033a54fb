/*
 * Binds one ScanItem to a scanning row. It sets the name and icon and disables the row. The
 * progress icon spins a loading image until the item is in its end animation, then shows a check
 * mark.
 */
package com.app.core;

import com.zenretec.R;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;

public class JunkFileBinder extends HolderBinder<TencentRecyclerViewAdapter.InnerViewHolderScan, ScanItem> {
    public JunkFileBinder(TencentRecyclerViewAdapter.InnerViewHolderScan holder, ScanItem tencentJunkFileType) {
        super(holder, tencentJunkFileType);
    }

    @Override
    public void onBind(TencentRecyclerViewAdapter.InnerViewHolderScan holder, ScanItem tencentJunkFileType) {
        if (holder == null || tencentJunkFileType == null) {
            return;
        }
        holder.itemView.setEnabled(false);
        holder.scanningName.setText(tencentJunkFileType.getFileName());
        holder.scanningIcon.setImageResource(tencentJunkFileType.getIconId());

        if (holder.apkProgress != null) {
            // The end state stops the spinner and clears the loading background before setting the
            // check image, so the image does not sit over the old background.
            if (tencentJunkFileType.isInEndAnim()) {
                holder.apkProgress.stopAnim();
                holder.apkProgress.setBackgroundDrawable(null);
                holder.apkProgress.setImageResource(R.drawable.checkbox_select);
            } else {
                // Clears the foreground image so that only the loading background shows while it
                // animates.
                holder.apkProgress.setImageDrawable(null);
                holder.apkProgress.setBackgroundResource(R.drawable.img_loading);
                holder.apkProgress.startAnim();
            }
        }
    }
}
