/*
 * Renders each similar-picture group as one list row: a date header, then the group's pictures
 * laid out in rows of three built in code. Each picture view carries its BitmapBO as a tag under
 * R.id.click_item and shares one click listener, which the activity supplies to handle checkbox
 * and preview clicks. The adapter keeps the list passed to setData, and the activity edits that
 * list and calls notifyDataSetChanged to refresh.
 */
package com.zenretec.ui.dumpclean.pic.similar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrevik.libclean.pic.similar.BitmapBO;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.zenretec.R;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.ui.dumpclean.FileSizeUtil;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.List;

public class SimilarPictureAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {
    private List<SimilarPicBO> items;
    private LayoutInflater inflater = null;
    private View.OnClickListener itemClickListener;
    private Context context;
    /**
     * Width of one picture cell in pixels, fixed when the adapter is constructed.
     */
    private int itemWidth = 0;

    static class SectionViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
        public TextView dateText;
        public LinearLayout container;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            container = itemView.findViewById(R.id.ll_container);
        }
    }

    public SimilarPictureAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Screen width minus two 15dp outer margins and four 9dp gaps, split three ways. For
        // example, if those come to 45px and 27px on a 1080px screen, (1080 - 90 - 108) / 3 =
        // 294px.
        itemWidth = (DeviceInfo.getScreenWidth() - ScreenUtils.dp2px(15) * 2 - ScreenUtils.dp2px(9) * 4) / 3;
    }

    /**
     * A null list is ignored, so the previous data and display stay as they were.
     */
    public void setData(List<SimilarPicBO> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the row's picture grid on every bind because holders are reused; clearing the
     * container first keeps an earlier group's pictures from showing.
     */
    private void bindSection(SectionViewHolder holder, SimilarPicBO section, int position) {
        holder.container.removeAllViews();
        if (section != null) {
            // 设置时间。第一个要显示，其他的要保证时间和上个item不一样了，才显示
            if (position == 0) {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(section.getTimeName());
            } else {
                // The header is hidden only when the previous group exists and falls on the same
                // day; a null previous group shows it.
                if (items.get(position - 1) != null &&
                        DateUtils2.isSameDay(items.get(position - 1).getTime(), section.getTime())) {
                    holder.dateText.setVisibility(View.GONE);
                } else {
                    holder.dateText.setVisibility(View.VISIBLE);
                    holder.dateText.setText(section.getTimeName());
                }
            }

            // 设置图片
            if (section.getSamePics() != null) {
                List<BitmapBO> photos = section.getSamePics();
                LinearLayout currentLayout = null;
                for (int i = 0; i < photos.size(); i++) {
                    // Every third picture starts a new horizontal row. For example, 5 pictures
                    // give rows holding indexes 0–2 and 3–4, and the second row gets a 9dp top
                    // margin.
                    if (i % 3 == 0) {
                        currentLayout = new LinearLayout(context);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        if (i != 0) {
                            layoutParams.topMargin = ScreenUtils.dp2px(9);
                        }
                        currentLayout.setOrientation(LinearLayout.HORIZONTAL);
                        holder.container.addView(currentLayout, layoutParams);
                    }

                    addPhotoItem(currentLayout, photos.get(i), i);
                }
            }
        }
    }

    /**
     * Inflates one cell and shows the best badge and checkbox state from the BitmapBO flags.
     * Selected photos are dimmed to 0.6 alpha.
     */
    private void addPhotoItem(LinearLayout layout, BitmapBO bitmapBO, int position) {
        if (layout == null || bitmapBO == null) {
            return;
        }

        View view = inflater.inflate(R.layout.layout_similar_pic_item, layout, false);
        ImageView ivPhoto = view.findViewById(R.id.iv_pic);
        TextView tvSize = view.findViewById(R.id.tv_size);
        ImageView ivBest = view.findViewById(R.id.iv_the_best_status);
        ImageView ivCheckbox = view.findViewById(R.id.cb_status);

        GlideImageLoader.loadRoundedUrl(context, ivPhoto, bitmapBO.path, 5.0f, false);
        tvSize.setText(FileSizeUtil.formatSize(bitmapBO.size));

        if (bitmapBO.isBest()) {
            ivBest.setVisibility(View.VISIBLE);
        } else {
            ivBest.setVisibility(View.GONE);
        }
        ivCheckbox.setSelected(bitmapBO.selected);
        ivPhoto.setAlpha(bitmapBO.selected ? 0.6f : 1.0f);

        bindItemClick(ivPhoto, ivCheckbox, bitmapBO);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = itemWidth;
        // Columns 0 and 1 get a 9dp right margin, so the last cell in each row has none.
        if (position % 3 == 0 || position % 3 == 1) {
            layoutParams.rightMargin = ScreenUtils.dp2px(9);
        }

        view.setLayoutParams(layoutParams);
        layout.addView(view);
    }

    /**
     * Both views share the activity's listener, which tells them apart by view id and reads the
     * picture from the tag.
     */
    private void bindItemClick(ImageView ivPhoto, ImageView ivCheckbox, BitmapBO item) {
        ivPhoto.setTag(R.id.click_item, item);
        ivCheckbox.setTag(R.id.click_item, item);
        ivCheckbox.setOnClickListener(itemClickListener);
        ivPhoto.setOnClickListener(itemClickListener);
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        if (position >= 0 && position < getItemCount()) {
            SimilarPicBO group = items.get(position);

            if (holder instanceof SectionViewHolder && group != null) {
                bindSection((SectionViewHolder) holder, group, position);
            }
        }
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_similar_pic, parent, false);
        return new SectionViewHolder(view);
    }
}
