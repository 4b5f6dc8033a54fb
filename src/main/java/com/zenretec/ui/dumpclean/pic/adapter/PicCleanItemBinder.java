/*
 * Binds one PicJunkFileType to a picture-clean list row, choosing between three layouts. A delete
 * status of 2 shows a finished row with no click handling. Otherwise, a positive total picture
 * count shows up to four rounded thumbnails, plus either a spinning cleaning indicator (status 1)
 * or the size and an action button; a count of zero or less shows an empty-result text. Row clicks
 * go to a RecyclerViewClickListener with the position fixed when the binder was built, and only
 * the row whose name matches the pic_garbage string gets the supplied action listener on its
 * button. Because holders are recycled, each branch resets the views it does not use.
 */
package com.zenretec.ui.dumpclean.pic.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melrevik.libclean.pic.scan.PicJunkFileType;
import com.app.core.HolderBinder;
import com.zenretec.R;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.images.compress.CompressEstimator;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;

/**
 * 描述：逻辑绑定。
 */

public class PicCleanItemBinder extends HolderBinder<PicCleanAdapter.InnerViewHolderPic, PicJunkFileType> {

    /**
     * Attached to the clean button only in the pic_garbage row.
     */
    private View.OnClickListener actionListener;
    private RecyclerViewClickListener clickListener;
    private Context context;
    private RequestOptions imageOptions;
    /**
     * Captured once at construction; if rows move, a new binder is needed for clicks to report the
     * right index.
     */
    private int position;


    public PicCleanItemBinder(Context context, RecyclerViewClickListener clickListener, int position, PicCleanAdapter.InnerViewHolderPic innerViewHolderPic, PicJunkFileType picJunkFileType, View.OnClickListener actionListener) {
        super(innerViewHolderPic, picJunkFileType);
        this.position = position;
        this.clickListener = clickListener;
        this.context = context;
        // Built once per binder: thumbnails are center-cropped, then their corners are rounded by
        // 5 dp converted to pixels.
        imageOptions = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                new RoundedCorners(ScreenUtils.dp2px(5))));
        this.actionListener = actionListener;
    }


    private void onItemClick(View view) {
        if (this.clickListener != null) {
            this.clickListener.onClick(view, this.position);
        }
    }


    private void bindThumbnails(PicCleanAdapter.InnerViewHolderPic innerViewHolderPic, PicJunkFileType picJunkFileType, int i) {
        if (innerViewHolderPic == null || picJunkFileType == null) {
            return;
        }
        // Counts above four get an overlay label of the count minus three; for example, 7 pictures
        // show "+4". Counts of four or fewer hide the label.
        if (i > 4) {
            innerViewHolderPic.sizeText.setText("+" + (i - 3));
            innerViewHolderPic.sizeText.setVisibility(View.VISIBLE);
        } else {
            innerViewHolderPic.sizeText.setVisibility(View.GONE);
        }

        // Slot n (0 to 3) is read only when the count is above n, so the array needs at least
        // min(count, 4) entries. A slot also stays hidden when its Uri is null or its path is
        // empty.
        Uri[] thumbnailUris = picJunkFileType.getThumbnailUris();
        if (i < 1 || thumbnailUris[0] == null || TextUtils.isEmpty(thumbnailUris[0].getPath())) {
            innerViewHolderPic.picOne.setVisibility(View.GONE);
        } else {
            innerViewHolderPic.picOne.setVisibility(View.VISIBLE);
            GlideImageLoader.loadUri(this.context, innerViewHolderPic.picOne, thumbnailUris[0], this.imageOptions,
                    false);
        }

        if (i < 2 || thumbnailUris[1] == null || TextUtils.isEmpty(thumbnailUris[1].getPath())) {
            innerViewHolderPic.picTwo.setVisibility(View.GONE);
        } else {
            innerViewHolderPic.picTwo.setVisibility(View.VISIBLE);
            GlideImageLoader.loadUri(this.context, innerViewHolderPic.picTwo, thumbnailUris[1], this.imageOptions,
                    false);
        }

        if (i < 3 || thumbnailUris[2] == null || TextUtils.isEmpty(thumbnailUris[2].getPath())) {
            innerViewHolderPic.picThree.setVisibility(View.GONE);
        } else {
            innerViewHolderPic.picThree.setVisibility(View.VISIBLE);
            GlideImageLoader.loadUri(this.context, innerViewHolderPic.picThree, thumbnailUris[2], this.imageOptions,
                    false);
        }

        if (i < 4 || thumbnailUris[3] == null || TextUtils.isEmpty(thumbnailUris[3].getPath())) {
            innerViewHolderPic.picFour.setVisibility(View.GONE);
        } else {
            innerViewHolderPic.picFour.setVisibility(View.VISIBLE);
            GlideImageLoader.loadUri(this.context, innerViewHolderPic.picFour, thumbnailUris[3], this.imageOptions,
                    false);
        }
    }


    @Override
    public void onBind(final PicCleanAdapter.InnerViewHolderPic innerViewHolderPic, PicJunkFileType picJunkFileType) {
        // A null holder or null data leaves the row as it was.
        if (innerViewHolderPic == null || picJunkFileType == null) {
            return;
        }
        innerViewHolderPic.nameText.setText(picJunkFileType.getFileName());
        // Set for every row first; the finished branch below clears it again.
        innerViewHolderPic.itemView.setOnClickListener(
                view -> PicCleanItemBinder.this.onItemClick(view));

        // Hidden by default so a recycled row does not keep the subtitle; only the pic_garbage
        // branch shows it again.
        innerViewHolderPic.subtitleText.setVisibility(View.GONE);

        // Type 4 rows get the vip flag, and the same type later selects the compressed size
        // estimate.
        innerViewHolderPic.vipFlagImage.setVisibility(picJunkFileType.getType() == 4 ? View.VISIBLE : View.GONE);

        // Finished rows hide the thumbnails and buttons, stop any spin, and show the completion
        // text with 5 dp right padding. They return before the count is read, with the row click
        // removed.
        if (picJunkFileType.getDeleteStatus() == 2) {
            innerViewHolderPic.goToClearCheck.setVisibility(View.VISIBLE);
            innerViewHolderPic.totalSizeText.setVisibility(View.VISIBLE);
            innerViewHolderPic.cleaningImage.setVisibility(View.GONE);
            innerViewHolderPic.cleaningImage.clearAnimation();
            innerViewHolderPic.fourPicLayout.setVisibility(View.GONE);
            innerViewHolderPic.cleanButtonLayout.setVisibility(View.GONE);
            innerViewHolderPic.totalSizeText.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(),
                    R.color.color_clean_over));
            innerViewHolderPic.totalSizeText.setText(ActivityTracker.getContext().getString(R.string.pic_clean_over));
            innerViewHolderPic.totalSizeText.setPadding(0, 0, ScreenUtils.dp2px(5), 0);
            innerViewHolderPic.goToClearCheck.setBackgroundResource(R.drawable.sdyh_img_complete);
            // 不能点击
            innerViewHolderPic.itemView.setOnClickListener(null);
            return;
        }
        int picCount = picJunkFileType.getTotalPicCount();
        if (picCount > 0) {
            innerViewHolderPic.fourPicLayout.setVisibility(View.VISIBLE);
            // The total count, not the thumbnail array length, decides how many slots show.
            bindThumbnails(innerViewHolderPic, picJunkFileType, picCount);
            if (picJunkFileType.getDeleteStatus() == 1) {
                innerViewHolderPic.goToClearCheck.setVisibility(View.GONE);
                innerViewHolderPic.totalSizeText.setVisibility(View.GONE);
                innerViewHolderPic.cleaningImage.setVisibility(View.VISIBLE);
                // The rotation starts only when none is attached, so rebinding during cleaning
                // does not restart the spin from its beginning.
                if (innerViewHolderPic.cleaningImage.getAnimation() == null) {
                    Animation operatingAnim = AnimationUtils.loadAnimation(this.context, R.anim.anim_rotate);
                    operatingAnim.setInterpolator(new LinearInterpolator());
                    innerViewHolderPic.cleaningImage.startAnimation(operatingAnim);
                }
                innerViewHolderPic.cleanButtonLayout.setVisibility(View.VISIBLE);
                innerViewHolderPic.cleanButtonText.setText(ActivityTracker.getContext().getString(R.string.pic_cleanning));
                innerViewHolderPic.cleanButtonText.setBackgroundResource(R.drawable.bg_pic_clean_btn_gray);
                innerViewHolderPic.cleanButtonText.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(),
                        R.color.color_pic_cleanning));
                // While cleaning, the button shows the cleaning text in grey and cannot be
                // clicked.
                innerViewHolderPic.cleanButtonText.setClickable(false);
            } else {
                innerViewHolderPic.cleanButtonLayout.setVisibility(View.VISIBLE);
                innerViewHolderPic.goToClearCheck.setVisibility(View.VISIBLE);
                innerViewHolderPic.totalSizeText.setVisibility(View.VISIBLE);
                innerViewHolderPic.cleaningImage.setVisibility(View.GONE);
                // Clearing here stops a spin left over from a recycled row that was cleaning.
                innerViewHolderPic.cleaningImage.clearAnimation();
                // The row is identified by comparing its file name with the localized pic_garbage
                // string, so that row's name must equal the resource text exactly.
                if (ActivityTracker.getContext().getString(R.string.pic_garbage).equals(picJunkFileType.getFileName())) {
                    innerViewHolderPic.cleanButtonText.setText(ActivityTracker.getContext().getString(R.string.pic_clean_all_txt));
                    innerViewHolderPic.cleanButtonText.setBackgroundResource(R.drawable.bg_pic_clean_btn_normal);
                    innerViewHolderPic.cleanButtonText.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(),
                            R.color.pic_clean_btn_txt_clean_color));
                    // 垃圾图片：清理所有图片
                    innerViewHolderPic.subtitleText.setVisibility(View.VISIBLE);
                    // With no action listener, the button's clickable state and listener are left
                    // unchanged.
                    if (this.actionListener != null) {
                        innerViewHolderPic.cleanButtonText.setClickable(true);
                        innerViewHolderPic.cleanButtonText.setOnClickListener(this.actionListener);
                    }
                } else {
                    innerViewHolderPic.cleanButtonText.setText(ActivityTracker.getContext().getString(R.string.pic_look_and_clean));
                    // Other rows get the look-and-clean label, but their button is not clickable;
                    // only the row click set above handles taps.
                    innerViewHolderPic.cleanButtonText.setClickable(false);
                    innerViewHolderPic.subtitleText.setVisibility(View.GONE);
                }
                long size = picJunkFileType.getCurrentSize();
                //vip要显示压缩后的文件大小
                String sizeStr = FileSizeUtil.formatSize(picJunkFileType.getType() == 4 ? CompressEstimator.estimateCompressedSize(size) : size);
                innerViewHolderPic.totalSizeText.setText(sizeStr);
                innerViewHolderPic.totalSizeText.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(),
                        R.color.color_pic_scan_size));
                // The size uses 10 dp right padding next to the arrow icon, where finished rows
                // use 5 dp next to the completion icon.
                innerViewHolderPic.totalSizeText.setPadding(0, 0, ScreenUtils.dp2px(10), 0);
                innerViewHolderPic.goToClearCheck.setBackgroundResource(R.drawable.icon_public_arrow);
            }
        } else {
            // A count of zero or less hides the thumbnails and the button and shows only the text
            // with an icon.
            innerViewHolderPic.goToClearCheck.setVisibility(View.VISIBLE);
            innerViewHolderPic.totalSizeText.setVisibility(View.VISIBLE);
            innerViewHolderPic.cleaningImage.setVisibility(View.GONE);
            innerViewHolderPic.cleaningImage.clearAnimation();
            innerViewHolderPic.fourPicLayout.setVisibility(View.GONE);
            innerViewHolderPic.cleanButtonLayout.setVisibility(View.GONE);
            if ((picJunkFileType.getDeleteStatus() == 2)) {
                innerViewHolderPic.totalSizeText.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(),
                        R.color.color_clean_over));
                innerViewHolderPic.totalSizeText.setText(ActivityTracker.getContext().getString(R.string.pic_clean_over));
                innerViewHolderPic.totalSizeText.setPadding(0, 0, ScreenUtils.dp2px(5), 0);
                innerViewHolderPic.goToClearCheck.setBackgroundResource(R.drawable.sdyh_img_complete);
            } else {
                // Grey empty-result text with the arrow icon, using the same 10 dp padding as the
                // size text.
                innerViewHolderPic.totalSizeText.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(),
                        R.color.color_999999));
                innerViewHolderPic.totalSizeText.setText(ActivityTracker.getContext().getString(R.string.pic_scan_result_empty));
                innerViewHolderPic.totalSizeText.setPadding(0, 0, ScreenUtils.dp2px(10), 0);
                innerViewHolderPic.goToClearCheck.setBackgroundResource(R.drawable.icon_public_arrow);
            }
        }
    }
}
