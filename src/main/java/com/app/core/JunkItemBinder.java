/*
 * Binds one ScanItem row of the cleaning list's RecyclerView to its view holder, picking one of
 * three layouts. onBind sets the name. When the delete status is 2 it shows the completed state.
 * Otherwise types 2 and 5 go to bindCountState, which shows up to four thumbnails and a clean
 * button when the item holds files, and every other type goes to bindSingleItem, which shows only
 * the formatted size. Both paths fall back to completed or empty text when the count or size is
 * zero, and they clear the row's click listener in that case. Clickable rows report the position
 * given at construction to the listener.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melrevik.libclean.tencent.model.ScanItem;
import com.zenretec.R;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.dumpclean.tencent.listener.RecyclerViewClickListener;
import com.zenretec.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;

public class JunkItemBinder extends HolderBinder<TencentRecyclerViewAdapter.InnerViewHolderUserClean, ScanItem> {
    /**
     * Context that Glide uses to load the thumbnails.
     */
    private final Context context;

    /**
     * May be null, in which case clicks on the row do nothing.
     */
    private final RecyclerViewClickListener clickListener;
    private final RequestOptions requestOptions;
    /**
     * Adapter position captured at construction and passed back on every click; binding again does
     * not refresh it.
     */
    private final int position;
    /**
     * Decides, at the end of every onBind, whether the bottom area is visible.
     */
    private final boolean showBottom;

    public JunkItemBinder(Context context,
            RecyclerViewClickListener clickListener,
            int position,
            TencentRecyclerViewAdapter.InnerViewHolderUserClean holder,
            ScanItem fileType,
            boolean showBottom) {
        super(holder, fileType);
        this.position = position;
        this.clickListener = clickListener;
        this.context = context;

        // Centre crop runs before the rounded corners so the 5 dp radius, converted to pixels, is
        // cut on the already cropped image; the options are built once and reused for all four
        // slots.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(
                new MultiTransformation<>(new CenterCrop(),
                        new RoundedCorners(ScreenUtils.dp2px(5.0F))));
        this.requestOptions = requestOptions;
        this.showBottom = showBottom;
    }

    /**
     * Single-size layout: thumbnails stay hidden, and the current size decides between the
     * clean-button row and the completed or empty text.
     */
    private void bindSingleItem(TencentRecyclerViewAdapter.InnerViewHolderUserClean holder, ScanItem fileType) {
        if (holder == null || fileType == null) return;

        long currentSize = fileType.getCurrentSize();
        // Visibility and the cleaning animation are reset first, because recycled holders keep
        // whatever state the previous row left.
        holder.goToCleanCheck.setVisibility(View.VISIBLE);
        holder.totalSize.setVisibility(View.VISIBLE);
        holder.cleaningIcon.setVisibility(View.GONE);
        holder.cleaningIcon.clearAnimation();
        // With zero size the row is not clickable. Delete status 2 shows the completed text with 5
        // dp right padding; any other status shows the empty-result text with 10 dp.
        if (currentSize == 0) {
            holder.fourPicLayout.setVisibility(View.GONE);
            holder.cleanButtonLayout.setVisibility(View.GONE);
            if ((fileType.getDeleteStatus() == 2)) {
                holder.totalSize.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_clean_over));
                holder.totalSize.setText(ActivityTracker.getContext().getString(R.string.pic_clean_over));
                holder.totalSize.setPadding(0, 0, ScreenUtils.dp2px(5.0F), 0);
                holder.goToCleanCheck.setBackgroundResource(R.drawable.sdyh_img_complete);
            } else {
                holder.totalSize.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_999999));
                holder.totalSize.setText(ActivityTracker.getContext().getString(R.string.pic_scan_result_empty));
                holder.totalSize.setPadding(0, 0, ScreenUtils.dp2px(10.0F), 0);
                holder.goToCleanCheck.setBackgroundResource(R.drawable.icon_public_arrow);
            }
            holder.itemView.setOnClickListener(null);
        } else {
            // A non-zero size is shown as FileSizeUtil formats it, together with the clean-button
            // row; the thumbnail area stays hidden even then.
            String totalSizeStr = FileSizeUtil.formatSize(fileType.getCurrentSize());
            holder.totalSize.setText(totalSizeStr);
            holder.fourPicLayout.setVisibility(View.GONE);
            holder.cleanButtonLayout.setVisibility(View.VISIBLE);
            holder.totalSize.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_pic_scan_size));
            holder.totalSize.setPadding(0, 0, ScreenUtils.dp2px(10.0F), 0);
            holder.goToCleanCheck.setBackgroundResource(R.drawable.public_arrow1);
            holder.itemView.setOnClickListener(this::onArrowClick);
        }
    }

    /**
     * Click handler for single-size rows; it forwards the view and the stored position only when a
     * listener was supplied.
     */
    private void onArrowClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v, position);
        }
    }

    /**
     * Click handler for thumbnail rows; it behaves exactly like onArrowClick.
     */
    private void onRowClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v, position);
        }
    }

    /**
     * Fills four thumbnail slots. Slot i is shown only when fileCount is greater than i and the
     * URI at index i is non-null with a non-empty path; a hidden slot also hides its play badge.
     * The array is indexed only after the count check, so it must be non-null and hold at least
     * min(fileCount, 4) entries.
     */
    @SuppressLint("SetTextI18n")
    private void bindThumbnails(TencentRecyclerViewAdapter.InnerViewHolderUserClean holder, ScanItem fileType, int fileCount, boolean isVideo) {
        if (holder == null || fileType == null) return;

        // The badge counts the files not shown in the first three slots: fileCount 7 gives "+4".
        // Exactly four files show no badge.
        if (fileCount > 4) {
            holder.size.setText("+" + (fileCount - 3));
            holder.size.setVisibility(View.VISIBLE);
        } else {
            holder.size.setVisibility(View.GONE);
        }
        Uri[] thumbnailUris = fileType.getThumbnailUris();
        if (fileCount >= 1 && thumbnailUris[0] != null && !TextUtils.isEmpty(thumbnailUris[0].getPath())) {
            holder.picOne.setVisibility(View.VISIBLE);
            GlideImageLoader.loadUri(context, holder.picOne, thumbnailUris[0], requestOptions, false);
            // Play badges overlay visible thumbnails only when isVideo is set, which
            // bindCountState does for type 5.
            if (isVideo) {
                holder.videoPlayOne.setVisibility(View.VISIBLE);
            } else {
                holder.videoPlayOne.setVisibility(View.GONE);
            }
        } else {
            holder.picOne.setVisibility(View.GONE);
            holder.videoPlayOne.setVisibility(View.GONE);
        }

        if (fileCount >= 2 && thumbnailUris[1] != null && !TextUtils.isEmpty(thumbnailUris[1].getPath())) {
            holder.picTwo.setVisibility(View.VISIBLE);
            GlideImageLoader.loadUri(context, holder.picTwo, thumbnailUris[1], requestOptions, false);
            if (isVideo) {
                holder.videoPlayTwo.setVisibility(View.VISIBLE);
            } else {
                holder.videoPlayTwo.setVisibility(View.GONE);
            }
        } else {
            holder.picTwo.setVisibility(View.GONE);
            holder.videoPlayTwo.setVisibility(View.GONE);
        }

        if (fileCount >= 3 && thumbnailUris[2] != null && !TextUtils.isEmpty(thumbnailUris[2].getPath())) {
            holder.picThree.setVisibility(View.VISIBLE);
            GlideImageLoader.loadUri(context, holder.picThree, thumbnailUris[2], requestOptions, false);
            if (isVideo) {
                holder.videoPlayThree.setVisibility(View.VISIBLE);
            } else {
                holder.videoPlayThree.setVisibility(View.GONE);
            }
        } else {
            holder.picThree.setVisibility(View.GONE);
            holder.videoPlayThree.setVisibility(View.GONE);
        }

        if (fileCount >= 4 && thumbnailUris[3] != null && !TextUtils.isEmpty(thumbnailUris[3].getPath())) {
            holder.picFour.setVisibility(View.VISIBLE);
            GlideImageLoader.loadUri(context, holder.picFour, thumbnailUris[3], requestOptions, false);
            if (isVideo) {
                holder.videoPlayFour.setVisibility(View.VISIBLE);
            } else {
                holder.videoPlayFour.setVisibility(View.GONE);
            }
        } else {
            holder.picFour.setVisibility(View.GONE);
            holder.videoPlayFour.setVisibility(View.GONE);
        }
    }

    /**
     * Layout for types 2 and 5. A positive item count shows thumbnails, the clean button in its
     * normal look and the total size, and it makes the row clickable. A zero count shows the same
     * completed or empty text as bindSingleItem and removes the click listener.
     */
    private void bindCountState(TencentRecyclerViewAdapter.InnerViewHolderUserClean holder, ScanItem fileType) {
        if (holder == null || fileType == null) return;

        int fileCount = fileType.getItemCount();
        if (fileCount > 0) {
            holder.fourPicLayout.setVisibility(View.VISIBLE);
            // Type 5 is passed as video so play badges appear over its thumbnails.
            bindThumbnails(holder, fileType, fileCount, fileType.getType() == 5);
            holder.cleanButtonLayout.setVisibility(View.VISIBLE);
            holder.goToCleanCheck.setVisibility(View.VISIBLE);
            holder.totalSize.setVisibility(View.VISIBLE);
            holder.cleaningIcon.setVisibility(View.GONE);
            holder.cleaningIcon.clearAnimation();
            // The button text, background and colour are set on every bind so a recycled holder
            // does not keep another row's button look.
            holder.cleanButton.setText(ActivityTracker.getContext().getString(R.string.tencent_clean));
            holder.cleanButton.setBackgroundResource(R.drawable.bg_pic_clean_btn_normal);
            holder.cleanButton.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.pic_clean_btn_txt_clean_color));
            String totalSizeStr = FileSizeUtil.formatSize(fileType.getCurrentSize());
            holder.totalSize.setText(totalSizeStr);
            holder.totalSize.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_pic_scan_size));
            holder.totalSize.setPadding(0, 0, ScreenUtils.dp2px(10.0F), 0);
            holder.goToCleanCheck.setBackgroundResource(R.drawable.icon_public_arrow);
            // Rows with files report clicks through onRowClick, using the stored position.
            holder.itemView.setOnClickListener(this::onRowClick);
        } else {
            holder.goToCleanCheck.setVisibility(View.VISIBLE);
            holder.totalSize.setVisibility(View.VISIBLE);
            holder.cleaningIcon.setVisibility(View.GONE);
            holder.cleaningIcon.clearAnimation();
            holder.fourPicLayout.setVisibility(View.GONE);
            holder.cleanButtonLayout.setVisibility(View.GONE);
            if ((fileType.getDeleteStatus() == 2)) {
                holder.totalSize.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_clean_over));
                holder.totalSize.setText(ActivityTracker.getContext().getString(R.string.pic_clean_over));
                holder.totalSize.setPadding(0, 0, ScreenUtils.dp2px(5.0F), 0);
                holder.goToCleanCheck.setBackgroundResource(R.drawable.sdyh_img_complete);
            } else {
                holder.totalSize.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_999999));
                holder.totalSize.setText(ActivityTracker.getContext().getString(R.string.pic_scan_result_empty));
                holder.totalSize.setPadding(0, 0, ScreenUtils.dp2px(10.0F), 0);
                holder.goToCleanCheck.setBackgroundResource(R.drawable.icon_public_arrow);
            }
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * A null holder is ignored, but fileType must be non-null because getFileName is called before
     * any check on it.
     */
    @Override
    public void onBind(TencentRecyclerViewAdapter.InnerViewHolderUserClean holder, ScanItem fileType) {
        if (holder == null) return;

        // The row is re-enabled on each bind, since a recycled holder keeps its previous enabled
        // state.
        holder.itemView.setEnabled(true);
        holder.name.setText(fileType.getFileName());
        // Delete status 2 takes priority over type, size and count: the row shows the completed
        // state, its thumbnails and button are hidden, and clicks are removed.
        if (fileType.getDeleteStatus() == 2) {
            holder.goToCleanCheck.setVisibility(View.VISIBLE);
            holder.totalSize.setVisibility(View.VISIBLE);
            holder.cleaningIcon.setVisibility(View.GONE);
            holder.cleaningIcon.clearAnimation();
            holder.fourPicLayout.setVisibility(View.GONE);
            holder.cleanButtonLayout.setVisibility(View.GONE);
            holder.totalSize.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_clean_over));
            holder.totalSize.setText(ActivityTracker.getContext().getString(R.string.pic_clean_over));
            holder.totalSize.setPadding(0, 0, ScreenUtils.dp2px(5.0F), 0);
            holder.goToCleanCheck.setBackgroundResource(R.drawable.sdyh_img_complete);
            holder.itemView.setOnClickListener(null);
            if ((fileType.getDeleteStatus() == 2)) {
                holder.totalSize.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_clean_over));
                holder.totalSize.setText(ActivityTracker.getContext().getString(R.string.pic_clean_over));
                holder.totalSize.setPadding(0, 0, ScreenUtils.dp2px(5.0F), 0);
                holder.goToCleanCheck.setBackgroundResource(R.drawable.sdyh_img_complete);
            } else {
                holder.totalSize.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_999999));
                holder.totalSize.setText(ActivityTracker.getContext().getString(R.string.pic_scan_result_empty));
                holder.totalSize.setPadding(0, 0, ScreenUtils.dp2px(10.0F), 0);
                holder.goToCleanCheck.setBackgroundResource(R.drawable.icon_public_arrow);
            }
        } else {
            // Only types 2 and 5 use the thumbnail layout; every other type, including unknown
            // values, uses the single-size layout.
            switch (fileType.getType()) {
                case 2:
                case 5:
                    bindCountState(holder, fileType);
                    break;
                default:
                    bindSingleItem(holder, fileType);
                    break;
            }
        }

        holder.bottom.setVisibility(showBottom ? View.VISIBLE : View.GONE);
    }
}
