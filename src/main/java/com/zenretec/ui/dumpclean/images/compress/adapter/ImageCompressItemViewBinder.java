/*
 * Binds one image row of the compression list: a rounded thumbnail loaded from the item's file
 * path, a check mark and a selection overlay. Selection lives in the path set passed to the
 * constructor, which the binder changes in place on each check tap. After each change it notifies
 * the check listener and redraws the whole adapter, so every row reads its state from that set
 * again. Thumbnail taps go to the item click listener, and items with checkHidden show neither the
 * check mark nor the overlay.
 */
package com.zenretec.ui.dumpclean.images.compress.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ImageCompressItem;
import com.zenretec.R;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.ui.widget.multitype.MultiTypeItemBinder;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * <p>文件详细说明<p>
 * <b>@scope：<b>图片压缩 图片    <br>
 * <b>@description：<b>压缩图片列表项视图绑定器
 */
public class ImageCompressItemViewBinder extends MultiTypeItemBinder<ImageCompressItem, RecyclerView.ViewHolder, ImageCompressItemViewBinder.Holder> {
    /**
     * Receives the new selected state after each check tap; when null, taps only update the set.
     */
    private OnCheckListener checkListener;
    private OnClickItemListener clickItemListener;
    /**
     * Paths of images chosen for compression; the constructor keeps the caller's set itself, so
     * the caller sees every add and remove made here.
     */
    private Set<String> readyCompressImages;

    /**
     * A null set is replaced by an empty insertion-ordered set that only this binder holds.
     */
    public ImageCompressItemViewBinder(Set<String> readyCompressImages) {
        this.readyCompressImages = readyCompressImages != null ? readyCompressImages : new LinkedHashSet<>();
    }

    private void onItemClicked(final ImageCompressItem item, View v) {
        if (null != clickItemListener) {
            clickItemListener.onItemClick(item);
        }
    }

    /**
     * The view's selected flag still shows the state before this tap, so a selected view means the
     * path is removed and an unselected one means it is added.
     */
    private void onCheckClicked(final ImageCompressItem item, View v) {
        if (v.isSelected()) {
            readyCompressImages.remove(item.path);
        } else {
            readyCompressImages.add(item.path);
        }
        // !v.isSelected() is therefore the new state: tapping an unchecked box reports true.
        if (null != checkListener) {
            checkListener.onCheckChanged(!v.isSelected(), item);
        }
        // Redrawing every row, not just this one, makes each check mark and overlay read the
        // updated set again.
        RecyclerView.Adapter adapter = getAdapter();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_image_compress_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, int position, @NonNull final ImageCompressItem item) {
        if (null == holder && null == item) {
            return;
        }
        // The thumbnail and its click handler are set only when the item has a path, which is
        // turned into a file Uri and drawn with 5f corner rounding.
        if (null != holder.coverImage && !TextUtils.isEmpty(item.path)) {
            GlideImageLoader.loadRoundedUri(holder.coverImage.getContext(), holder.coverImage, Uri.fromFile(new File(item.path)), 5f, false);
            holder.coverImage.setOnClickListener(v -> onItemClicked(item, v));
        }
        if (null != holder.checkImage) {
            if (item.checkHidden) {
                holder.checkImage.setVisibility(View.GONE);
            } else {
                // Check state comes from the shared set rather than a field on the item, so it
                // stays correct when holders are recycled.
                boolean isSelected = readyCompressImages.contains(item.path);
                holder.checkImage.setVisibility(View.VISIBLE);
                holder.checkImage.setSelected(isSelected);
                holder.checkImage.setOnClickListener(v -> onCheckClicked(item, v));
            }
        }
        // The overlay is visible exactly when the path is in the set and the item does not hide
        // its check.
        if (null != holder.layerImage) {
            if (item.checkHidden) {
                holder.layerImage.setVisibility(View.GONE);
            } else {
                boolean isSelected = readyCompressImages.contains(item.path);
                holder.layerImage.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.checkListener = onCheckListener;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.clickItemListener = onClickItemListener;
    }

    public static class Holder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private ImageView checkImage;
        private ImageView layerImage;

        public Holder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.img_cover);
            layerImage = itemView.findViewById(R.id.img_layer);
            checkImage = itemView.findViewById(R.id.img_check);
        }
    }

    public interface OnCheckListener {
        /**
         * 当检查更改时调用。
         *
         * @param selected 所选状态
         * @param data     ImageCompressItem (压缩图片item)
         */
        void onCheckChanged(boolean selected, ImageCompressItem data);
    }

    public interface OnClickItemListener {
        /**
         * 当项目被点击时调用。
         *
         * @param data ImageCompressItem (压缩图片item)
         */
        void onItemClick(ImageCompressItem data);
    }
}
