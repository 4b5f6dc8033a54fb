/*
 * Shows recycle-bin images as a grid of square cells, each with a thumbnail, a check mark, a
 * selection overlay and a day counter. The adapter keeps its own list, but that list holds the
 * same SortableEntry objects as the caller's, so flipping entry.checked here is seen by whoever
 * owns those entries. The caller refreshes the grid through updateData. Tapping the check mark
 * toggles the entry and reports its path and new state to OnDataChangeListener. Tapping the cell
 * opens FileBigImageActivity at that position, but only when the context is an Activity that is
 * not destroyed.
 */
package com.zenretec.ui.recyclebin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.app.core.SortableEntry;
import com.zenretec.R;
import com.zenretec.library.imageloader.DraweeImageLoader;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.ui.filebrowser.FileBigImageActivity;
import com.zenretec.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class RecycleBinPicGridAdapter extends RecyclerView.Adapter<RecycleBinPicGridAdapter.PreviewHolder> {

    /**
     * Never null, because the constructor and updateData only add to or clear it, so getItemCount
     * can read its size directly.
     */
    private List<SortableEntry> dataList = new ArrayList<>();

    private Context context;

    private OnDataChangeListener listener;

    private int itemWidth;
    private int itemHeight;

    public RecycleBinPicGridAdapter(Context context, List<SortableEntry> files) {
        this.context = context;
        if (files != null)
            dataList.addAll(files);
        //计算图片大小
        itemWidth = (DeviceInfo.getScreenWidth() - ScreenUtils.dp2px(15.0F) * 2 - ScreenUtils.dp2px(9.0F) * 2)/3;
        itemHeight = itemWidth;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.listener = onDataChangeListener;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it are not announced to
     * the RecyclerView.
     */
    public List<SortableEntry> getDataList() {
        return dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {
        if (dataList == null || position >= dataList.size()) {
            return;
        }
        SortableEntry entry = dataList.get(position);
        if (entry == null) {
            return;
        }
        try {
            DraweeImageLoader.loadResized(holder.cover, "file://".concat(entry.path), itemWidth, itemHeight);
            holder.check.setSelected(entry.checked);
            // Milliseconds since the entry's sortTime; a week minus this is the time remaining, so
            // an entry sorted two days ago passes five days' worth of milliseconds to toDaysCeil.
            long time = System.currentTimeMillis() - entry.sortTime;
            // days left before the file is purged from the recycle bin
            long days = DateUtils2.toDaysCeil(DateUtils.WEEK_IN_MILLIS - time);
            holder.date.setText(days + "天");
            // The overlay follows the selected state set just above, so it shows only for checked
            // entries.
            holder.layer.setVisibility(holder.check.isSelected() ? View.VISIBLE : View.GONE);

            // Both listeners are reassigned on every bind so a recycled holder acts on its current
            // entry; they use the position captured at bind time.
            holder.check.setOnClickListener(view -> toggleSelected(entry, position, view));
            holder.itemView.setOnClickListener(view -> openPreview(position, view));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void toggleSelected(final SortableEntry bean, final int position, View v) {
        bean.checked = !bean.checked;
        // Rebinding the cell redraws the check mark and overlay before the listener hears of the
        // change.
        notifyItemChanged(position);
        if (listener != null)
            listener.onChanged(bean.path, bean.checked);
    }

    private void openPreview(final int position, View v) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (ActivityUtils.isActivityDestroyed(activity)) {
                return;
            }
            Intent intent = new Intent(activity, FileBigImageActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("key_from", 6);
            activity.startActivity(intent);
        }
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_bin_preview, viewGroup, false);
        return new PreviewHolder(view);
    }

    /**
     * With deep true the list is replaced, otherwise the new entries are appended; a null list is
     * ignored and leaves the grid unchanged.
     */
    public void updateData(List<SortableEntry> datas, boolean deep) {
        if (datas == null) return;
        if (deep) {
            dataList.clear();
        }
        dataList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class PreviewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView cover;
        public ImageView check;
        public TextView date;
        public View layer;

        public PreviewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.img_cover);
            check = itemView.findViewById(R.id.img_check);
            date = itemView.findViewById(R.id.tv_date);
            layer = itemView.findViewById(R.id.img_layer);
        }
    }

    public interface OnItemClickListener {
    }

    public interface OnDataChangeListener {
        void onChanged(String filePath, boolean checked);
    }
}
