/*
 * Backs a three-column grid of square thumbnails for download records, with an edit mode that
 * shows a checkbox per cell. The checkbox state comes from deleteMap, keyed by adapter position.
 * The isChanging flag stops thumbnail loading while the grid redraws after a mode switch; it
 * clears itself once the cell at lastVisiblePosition has been bound.
 */
package com.zenretec.ui.filebrowser.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.app.core.DownloadInfo;
import com.zenretec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DownloadInfo> infos;
    /**
     * Keyed by adapter position; the adapter only reads it and the caller owns all changes. A null
     * argument is replaced by a private empty map that the caller cannot reach.
     */
    private Map<Integer, DownloadInfo> deleteMap;
    private boolean editMode;
    private boolean isChanging;
    private int lastVisiblePosition;
    private int itemSize;
    /**
     * Kept as a field but reassigned on every getView, so it only ever holds the holder of the
     * cell bound last.
     */
    private ViewHolder holder;

    public ImageGridAdapter(Context context, ArrayList<DownloadInfo> infos, Map<Integer, DownloadInfo> deleteMap) {
        this.context = context;
        this.infos = infos;
        this.deleteMap = deleteMap == null ? new HashMap<Integer, DownloadInfo>() : deleteMap;
        editMode = false;
        isChanging = false;
        lastVisiblePosition = -1;
        float density = context.getResources().getDisplayMetrics().density;
        // Screen width minus 12dp, split into three columns; e.g. 1080px wide at density 3 gives
        // (1080 - 36) / 3 = 348px.
        itemSize = (int) ((context.getResources().getDisplayMetrics().widthPixels - density * 12) / 3);
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public DownloadInfo getItem(int position) {
        return infos.get(position);
    }

    /**
     * Loading is suspended when entering edit mode, or when the item count equals colum; leaving
     * edit mode with any other count resumes loading at once.
     */
    public void setEditMode(boolean editMode, int lastVisiblePosition, int colum) {
        this.editMode = editMode;
        setChanging(lastVisiblePosition, editMode || getCount() == colum);
        notifyDataSetChanged();
    }

    /**
     * Public, so callers can also suspend loading until the given position is bound.
     */
    public void setChanging(int lastVisiblePosition, boolean isChanging) {
        this.isChanging = isChanging;
        this.lastVisiblePosition = lastVisiblePosition;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.file_management_image_item_layout, null);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.iv_image);
            holder.checkBox = convertView.findViewById(R.id.cb_checked);
            // The square size is set only when a cell is inflated; recycled cells keep it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
            holder.image.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Keys must be positions in the current infos list for the checked state to match the
            // cell.
            holder.checkBox.setChecked(deleteMap.containsKey(position));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // While isChanging is set, the cell keeps whatever controller it already had, so a
        // recycled cell shows its previous image.
        if (!isChanging && infos != null && position < infos.size() && infos.get(position) != null) {
            DownloadInfo downloadInfo = infos.get(position);
            Uri uri = null;
            // Uses the same rule as the pager: the stored uri for a deleted record, otherwise the
            // versionName path as a file uri.
            if (downloadInfo.deleted && downloadInfo.uri != null) {
                uri = downloadInfo.uri;
            } else if (!TextUtils.isEmpty(downloadInfo.versionName)) {
                // With no uri and an empty versionName, no request is made and the cell's image
                // is cleared.
                uri = UriUtil.parseUriOrNull("file://" + downloadInfo.versionName);
            }
            if (uri != null){
                // Decoded to the cell size, and Fresco may show a thumbnail stored in the file
                // while the full image loads.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(itemSize, itemSize))
                        .setLocalThumbnailPreviewsEnabled(true)
                        .build();
                com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(holder.image.getController()).build();
                holder.image.setController(controller);
            } else {
                holder.image.setController(null);
            }
        }
        // The check comes after loading, so the cell at lastVisiblePosition is itself skipped;
        // e.g. with lastVisiblePosition 8, cells 0 to 8 load nothing, and loading starts with the
        // next getView call.
        if (isChanging) {
            if (position == lastVisiblePosition) {
                isChanging = false;
            }
        }
        return convertView;
    }


    private static class ViewHolder {
        SimpleDraweeView image;
        CheckBox checkBox;
    }

}
