/*
 * Binds a "load more" cell in a multi-type RecyclerView of date-grouped files. Binding looks up
 * the group that matches the item's category and group key through
 * RecentFileFragment.getGroupItems and shows how many files it holds. A tap marks as checked every
 * DateGroupedFileInfo in that group with the same group key, then redraws the whole adapter on the
 * main thread.
 */
package com.zenretec.ui.home.phonespace.child.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.DateGroupedFileInfo;
import com.app.core.DownloadInfo;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.home.phonespace.child.RecentFileFragment;
import com.zenretec.ui.widget.multitype.MultiTypeAdapter;
import com.zenretec.ui.widget.multitype.MultiTypeItemBinder;

import java.util.List;

public class LoadMoreCoverViewBinder extends MultiTypeItemBinder<DateGroupedFileInfo, RecyclerView.ViewHolder,
        LoadMoreCoverViewBinder.ViewHolder> {

    /**
     * Items of other types and items whose key differs are skipped; checks already set are never
     * cleared here.
     */
    private void markSameItemsSelected(DateGroupedFileInfo item, View view) {
        MultiTypeAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        String groupKey = item.getGroupKey();
        List<DownloadInfo> childItems = RecentFileFragment.getGroupItems(
                item.category,
                groupKey
        );
        if (EmptyUtils.isCollectionEmpty(childItems)) {
            return;
        }
        for (DownloadInfo di : childItems) {
            if (!(di instanceof DateGroupedFileInfo)) {
                continue;
            }
            DateGroupedFileInfo df = (DateGroupedFileInfo) di;
            if (TextUtils.equals(groupKey, df.getGroupKey())) {
                df.checked = true;
            }
        }
        // Posted to the main thread because the adapter must be notified there.
        ThreadUtils.executeOnMain(() -> adapter.notifyDataSetChanged());
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                         @NonNull ViewGroup root) {
        View view = inflater.inflate(R.layout.item_load_more_layout, root, false);
        return new LoadMoreCoverViewBinder.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder vh, int position,
                                    @NonNull DateGroupedFileInfo item) {
        if (item == null) {
            return;
        }
        // A null group shows "0", so the cell still reads as a count.
        List<DownloadInfo> child = RecentFileFragment.getGroupItems(item.category, item.getGroupKey());
        if (child != null) {
            vh.moreText.setText(
                    ActivityTracker.getContext().getString(R.string.file_browser_pic_more_click, String.valueOf(child.size()))
            );
        } else {
            vh.moreText.setText(ActivityTracker.getContext().getString(R.string.file_browser_pic_more_click, "0"));
        }
        vh.moreText.setVisibility(View.VISIBLE);
        // The lambda keeps the bound item, so a tap acts on the group that was bound last to this
        // holder.
        vh.moreText.setOnClickListener((v)->markSameItemsSelected(item, v));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView moreText;

        ViewHolder(View view) {
            super(view);
            moreText = view.findViewById(R.id.tv_load_more);
        }
    }
}
