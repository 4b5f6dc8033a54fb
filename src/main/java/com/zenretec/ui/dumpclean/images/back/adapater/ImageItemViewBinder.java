/*
 * Binds one thumbnail cell of the image list and keeps its check mark in step with a set of file
 * paths owned by the caller. Binding loads a rounded preview from the item path, marks the check
 * view selected when the path is in the set, and wires two clicks. A click on the check view adds
 * or removes the path and reports the item's group id to an optional listener. A click on the
 * cover opens a full-screen viewer for that file. The set is changed in place, so whoever passed
 * it in sees each selection at once.
 */
package com.zenretec.ui.dumpclean.images.back.adapater;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.ImageItem2;
import com.zenretec.R;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.filebrowser.FileBigImageActivity;
import com.zenretec.ui.widget.multitype.MultiTypeItemBinder;
import com.zenretec.util.ActivityUtils;

import java.io.File;
import java.util.Set;

public class ImageItemViewBinder extends MultiTypeItemBinder<ImageItem2, RecyclerView.ViewHolder, ImageItemViewBinder.Holder> {

    /**
     * Shared with the caller and changed in place by toggleSelection; when it is null, clicks on
     * the check view do nothing.
     */
    private Set<String> readyDeletePaths;
    private Activity activity;
    /**
     * Corner radius passed to the image loader for every thumbnail.
     */
    private float imageRadius = 5;

    private OnCheckItemListener checkListener;

    public ImageItemViewBinder(Activity activity, Set<String> readyDeletePaths) {
        this.readyDeletePaths = readyDeletePaths;
        this.activity = activity;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_layout_image_back, parent, false);
        return new Holder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder viewHolder, int position, @NonNull ImageItem2 item) {
        if (item == null || viewHolder == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.path)) {
            GlideImageLoader.loadRoundedUri(ActivityTracker.getContext(), viewHolder.coverView, Uri.fromFile(new File(item.path)), imageRadius, false);
        }

        // Selection is recomputed on every bind because holders are recycled; without this a cell
        // could keep the mark of the item it showed before.
        if (viewHolder.checkView != null) {
            if (!EmptyUtils.isCollectionEmpty(readyDeletePaths)) {
                viewHolder.checkView.setSelected(readyDeletePaths.contains(item.path));
            } else {
                viewHolder.checkView.setSelected(false);
            }
        }

        if (viewHolder.checkView != null) {
            // Listeners are reassigned on each bind so that each lambda captures the item now
            // shown in this holder.
            viewHolder.checkView.setOnClickListener(view -> toggleSelection(item, view));
        }

        if (viewHolder.coverView != null) {
            viewHolder.coverView.setOnClickListener(view -> openBigImage(item, view));
        }
    }

    private void toggleSelection(final ImageItem2 item, final View view) {
        if (readyDeletePaths != null) {
            // The view's own selected flag decides which way to toggle, so it must match the set;
            // bind keeps the two aligned.
            if (view.isSelected()) {
                view.setSelected(false);
                readyDeletePaths.remove(item.path);

                if (checkListener != null) {
                    checkListener.onItemUncheck(item.groupId);
                }
            } else {
                view.setSelected(true);
                readyDeletePaths.add(item.path);

                if (checkListener != null) {
                    checkListener.onItemCheck(item.groupId);
                }
            }
        }
    }

    /**
     * Does nothing once the activity is destroyed, so a late click cannot start the viewer from a
     * finished activity.
     */
    private void openBigImage(final ImageItem2 item, final View view) {
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            Intent intent = new Intent(activity, FileBigImageActivity.class);
            intent.putExtra("key_from", 7);
            intent.putExtra("key_permanently_delete_pic", true);
            intent.putExtra("key_image_back_group_id_int", item.groupId);
            intent.putExtra("key_file_path", item.path);
            activity.startActivity(intent);
        }
    }

    public void setOnCheckItemListener(OnCheckItemListener listener) {
        this.checkListener = listener;
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public ImageView coverView;
        public ImageView checkView;

        public Holder(View view) {
            super(view);
            coverView = view.findViewById(R.id.img_cover_1);
            checkView = view.findViewById(R.id.img_check_1);
        }
    }

    public interface OnCheckItemListener {

        void onItemCheck(int groupId);

        void onItemUncheck(int groupId);
    }
}
