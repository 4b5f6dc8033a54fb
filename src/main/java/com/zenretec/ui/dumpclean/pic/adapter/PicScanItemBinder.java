/*
 * Binds one PicJunkFileType to a scan-progress row. The row is disabled and shows the type name
 * and file count. Its progress image switches between a running loading animation and a static
 * check image, depending on whether scanning of that type has finished.
 */
package com.zenretec.ui.dumpclean.pic.adapter;

import android.view.View;

import com.melrevik.libclean.pic.scan.PicJunkFileType;
import com.app.core.HolderBinder;
import com.zenretec.R;

public class PicScanItemBinder extends HolderBinder<PicCleanAdapter.InnerViewHolderScan, PicJunkFileType> {

    public PicScanItemBinder(PicCleanAdapter.InnerViewHolderScan innerViewHolderScan, PicJunkFileType picJunkFileType) {
        super(innerViewHolderScan, picJunkFileType);
    }

    @Override
    public void onBind(PicCleanAdapter.InnerViewHolderScan innerViewHolderScan, PicJunkFileType picJunkFileType) {
        if (innerViewHolderScan == null || picJunkFileType == null) {
            return;
        }
        // Disabled so scan rows do not respond to clicks.
        innerViewHolderScan.itemView.setEnabled(false);
        innerViewHolderScan.nameText.setText(picJunkFileType.getFileName());
        if (innerViewHolderScan.progressImage != null) {
            if (picJunkFileType.isScanFinished()) {
                innerViewHolderScan.progressImage.stopAnim();
                // Background and image are each cleared before the other is set, so a recycled row
                // never shows the loading drawable and the check mark together.
                innerViewHolderScan.progressImage.setBackgroundDrawable(null);
                innerViewHolderScan.progressImage.setImageResource(R.drawable.checkbox_select);
            } else {
                innerViewHolderScan.progressImage.setImageDrawable(null);
                innerViewHolderScan.progressImage.setBackgroundResource(R.drawable.img_loading);
                innerViewHolderScan.progressImage.startAnim();
            }
        }
        innerViewHolderScan.sizeText.setVisibility(View.VISIBLE);
        // Shows the raw fileCount field with the "张" suffix. Visibility is set on every bind
        // because the holder may be recycled.
        innerViewHolderScan.sizeText.setText(picJunkFileType.fileCount + "张");
    }
}
