/*
 * Feeds a list of APK entries into a header/footer RecyclerView adapter, inflating one row layout
 * per content item and filling it from ApkSubItem data. Callers replace the list with setItems or
 * append to it with addItems, and both redraw the whole list. Content positions index straight
 * into the items list, and every row shares one view type.
 */
package com.zenretec.ui.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.ApkSubItem;
import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

class ApkItemAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    private static final int VIEW_TYPE_ITEM = 7;

    private Activity activity;

    /**
     * Holds ApkSubItem entries as plain Objects; any other object type still counts as a row but
     * binds nothing.
     */
    private List<Object> items = new ArrayList<>();

    ApkItemAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Fills a row from the item at this content position. An empty size or version text is removed
     * with GONE so the row closes up, while an empty tip uses INVISIBLE so its space is kept. The
     * check mark is shown through the selected state, not a checked state.
     */
    private void bindItem(ApkItemViewHolder holder, int position) {
        if (holder == null) return;
        Object object = items.get(position);
        if (object instanceof ApkSubItem) {
            ApkSubItem item = (ApkSubItem) object;

            ApkData data = item.mApkData;
            // Entries without APK data leave the holder as it is.
            if (data == null) return;
            holder.iconView.setImageURI(data.mIconUri);
            holder.nameText.setText(item.mApkData.mAppName);
            if (TextUtils.isEmpty(item.mApkData.mAppSize)) {
                holder.sizeText.setVisibility(View.GONE);
            } else {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(item.mApkData.mAppSize);
            }
            if (TextUtils.isEmpty(item.mApkData.mAppVersion)) {
                holder.versionText.setVisibility(View.GONE);
            } else {
                holder.versionText.setVisibility(View.VISIBLE);
                holder.versionText.setText(item.mApkData.mAppVersion);
            }
            if (TextUtils.isEmpty(item.mApkData.mTips)) {
                holder.infoText.setVisibility(View.INVISIBLE);
            } else {
                holder.infoText.setVisibility(View.VISIBLE);
                holder.infoText.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_text4));
                holder.infoText.setText(item.mApkData.mTips);
            }
            holder.checkBox.setSelected(item.isChecked);
        }
    }

    @Override
    public int getContentItemCount() {
        // The list is created at construction, so this returns its size, which is 0 when empty.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder holder, int position) {
        bindItem((ApkItemViewHolder) holder, position);
    }

    @Override
    protected int getContentItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(activity).inflate(R.layout.apk_manage_item, parent, false);
        return new ApkItemViewHolder(root);
    }

    /**
     * Appends, then redraws the whole list, since no ranged change is reported.
     */
    public void addItems(@NonNull List<Object> items) {
        this.items.addAll(items);
        super.notifyDataSetChanged();
    }

    /**
     * Clears first, so the adapter ends up holding exactly the given entries.
     */
    public void setItems(@NonNull List<Object> items) {
        this.items.clear();
        addItems(items);
    }

}
