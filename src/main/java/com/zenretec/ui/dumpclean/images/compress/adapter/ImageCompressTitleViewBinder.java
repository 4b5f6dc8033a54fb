/*
 * Binds the header row of each image group in the compression list: a title, a fold arrow, a group
 * check mark and a count or compressible-size line. Fold state lives in the set of folded group
 * ids passed to the constructor, which a tap on the row toggles in place while telling the
 * expand-state listener. The binder does not refresh the list itself, so the arrow changes only
 * when the row is bound again. The check mark reflects the group's enabled flag, and a tap on it
 * only reports the group id to the select listener.
 */
package com.zenretec.ui.dumpclean.images.compress.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.NotificationGroup;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.widget.multitype.MultiTypeItemBinder;
import com.zenretec.util.AppUtil;

import java.util.Set;

/**
 * <p>文件详细说明<p>
 * <b>@scope：<b>图片压缩 图片    <br>
 * <b>@description：<b>压缩图标题视图绑定器
 */
public class ImageCompressTitleViewBinder extends MultiTypeItemBinder<NotificationGroup, RecyclerView.ViewHolder, ImageCompressTitleViewBinder.Holder> {

    /**
     * Ids of folded groups, stored by reference and shared with the caller; when null, row taps do
     * nothing.
     */
    private Set<String> foldedGroups;
    private OnSelectListener selectListener;
    private OnExpandStateListener expandStateListener;

    public ImageCompressTitleViewBinder(Set<String> foldedGroups) {
        this.foldedGroups = foldedGroups;
    }

    private void onTitleClicked(final NotificationGroup item, View v) {
        // Returns early when AppUtil.isFastDoubleClick() reports a repeated tap.
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        if (null == foldedGroups) {
            return;
        }
        // On expand the listener runs while the id is still in the set; on collapse it runs after
        // the id is added, so in both cases the listener sees the group as folded.
        if (foldedGroups.contains(item.groupId)) {
            if (null != expandStateListener) {
                expandStateListener.onItemExpand(item.groupId);
            }
            foldedGroups.remove(item.groupId);
        } else {
            foldedGroups.add(item.groupId);
            if (null != expandStateListener) {
                expandStateListener.onItemCollapse(item.groupId);
            }
        }
    }

    /**
     * The check mark shows item.enabled and is not changed here, so it changes only once that flag
     * changes and the row is bound again.
     */
    private void onSelectClicked(final NotificationGroup item, View v) {
        if (null != selectListener) {
            selectListener.onSelected(item.groupId);
        }
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_image_compress_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, int position, @NonNull final NotificationGroup item) {
        if (null == holder || null == item) {
            return;
        }
        if (null != holder.splitLine) {
            // The divider above the header is hidden at adapter position 0, so the list does not
            // start with a line.
            holder.splitLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }
        if (null != holder.titleText) {
            holder.titleText.setText(item.title);
        }
        if (null != holder.arrowImage) {
            // A null or empty fold set draws every arrow down; otherwise folded groups get the up
            // arrow, e.g. a set holding "a" gives up for group "a" and down for group "b".
            if (EmptyUtils.isCollectionEmpty(foldedGroups)) {
                holder.arrowImage.setImageResource(R.drawable.junk_group_arrow_down);
            } else {
                holder.arrowImage.setImageResource(foldedGroups.contains(item.groupId) ? R.drawable.junk_group_arrow_up : R.drawable.junk_group_arrow_down);
            }
        }
        if (null != holder.itemView) {
            // The click listener is attached again on every bind, so it captures the item
            // currently shown in this recycled holder.
            holder.itemView.setOnClickListener(view -> onTitleClicked(item, view));
        }
        if (null != holder.checkImage) {
            if (item.compressed) {
                holder.checkImage.setVisibility(View.GONE);
            } else {
                holder.checkImage.setVisibility(View.VISIBLE);
                holder.checkImage.setSelected(item.enabled);
                holder.checkImage.setOnClickListener(v -> onSelectClicked(item, v));
            }
        }
        if (null != holder.countText) {
            // Compressed groups show item.level as the image count, e.g. level 12 fills
            // count_image with "12".
            if (item.compressed) {
                holder.countText.setText(ActivityTracker.getContext().getString(R.string.count_image, String.valueOf(item.level)));
                holder.countText.setVisibility(View.VISIBLE);
            } else if (item.timestamp > 0) {
                // item.timestamp is passed to FileSizeUtil.splitSizeParts as a size; the first two
                // parts are joined, put into compressible_size, and Html.fromHtml renders any
                // markup in that string.
                String[] sizeParts = FileSizeUtil.splitSizeParts(item.timestamp);
                Spanned sizeDesc = Html.fromHtml(ActivityTracker.getContext().getString(R.string.compressible_size, sizeParts[0] + sizeParts[1]));
                holder.countText.setText(sizeDesc);
                holder.countText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's layout the same when there is nothing
                // to show.
                holder.countText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置当展开的时候
     *
     * @param listener OnExpandStateListener
     */
    public void setOnExpandStateListener(OnExpandStateListener listener) {

        this.expandStateListener = listener;

    }

    /**
     * 设置当选择的时候
     *
     * @param listener OnSelectListener
     */
    public void setOnSelectListener(OnSelectListener listener) {

        this.selectListener = listener;

    }

    public static class Holder extends RecyclerView.ViewHolder {

        private ImageView arrowImage;
        private TextView titleText;
        private TextView countText;
        private ImageView checkImage;
        private View splitLine;
        private View splitBottomLine;

        public Holder(@NonNull View itemView) {
            super(itemView);
            arrowImage = itemView.findViewById(R.id.img_arrow);
            titleText = itemView.findViewById(R.id.tv_title);
            countText = itemView.findViewById(R.id.tv_count);
            splitLine = itemView.findViewById(R.id.view_split_line);
            splitBottomLine = itemView.findViewById(R.id.view_split_bottom_line);
            checkImage = itemView.findViewById(R.id.img_check);
        }
    }

    public interface OnExpandStateListener {

        /**
         * 当展开的时候
         * 当项目展开时调用。
         *
         * @param groupId 组ID
         */
        void onItemExpand(String groupId);

        /**
         * 当折叠的时候
         * 当项目折叠时调用。
         *
         * @param groupId 组ID
         */
        void onItemCollapse(String groupId);
    }

    public interface OnSelectListener {
        /**
         * 当选择的时候
         * 当项目被选中时调用。
         *
         * @param groupId 组ID
         */
        void onSelected(String groupId);
    }
}
