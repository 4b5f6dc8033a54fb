/*
 * Recycler adapter that lists installed apps, each row showing an icon and a name. It sits inside
 * RecyclerViewPlus's header and footer adapter, which asks this class only about content items.
 * Callers replace the list with setApps or extend it with appendApps, and both redraw the whole
 * list. Bound positions index directly into apps.
 */
package com.zenretec.ui.power;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenretec.R;
import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

class InstalledAppAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    /**
     * One view type for every content row, which is why onBindContentViewHolder can cast each
     * holder to AppViewHolder.
     */
    private static final int ITEM_VIEW_TYPE = 7;

    private Activity activity;
    /**
     * Never null: it is created here and only ever cleared or appended to.
     */
    private List<InstalledApp> apps = new ArrayList<>();

    InstalledAppAdapter(Activity activity) {
        this.activity = activity;
    }

    private void bindAppItem(AppViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            return;
        }
        // position is the content position passed by onBindContentViewHolder, so it must lie
        // within apps.
        InstalledApp app = apps.get(position);
        if (app == null) {
            return;
        }
        viewHolder.iconView.setImageURI(UriUtil.parseUriOrNull("app://" + app.packageName));
        viewHolder.nameView.setText(app.appName);
    }

    @Override
    public int getContentItemCount() {
        if (apps != null && !apps.isEmpty()) {
            return apps.size();
        }
        return 0;
    }

    @Override
    protected int getContentItemViewType(int position) {
        return ITEM_VIEW_TYPE;
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder viewHolder, int position) {
        bindAppItem((AppViewHolder) viewHolder, position);
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.app_manage_item, parent, false);
        return new AppViewHolder(contentView);
    }

    /**
     * 新增App列表
     * @param apps List<InstalledApp>
     */
    public void appendApps(@NonNull List<InstalledApp> apps) {
        // The caller's elements are copied into the adapter's own list, then the whole list is
        // refreshed rather than an inserted range.
        this.apps.addAll(apps);
        super.notifyDataSetChanged();
    }

    public void setApps(@NonNull List<InstalledApp> apps) {
        // Clearing first and then reusing appendApps gives a single full refresh when the list is
        // replaced.
        this.apps.clear();
        appendApps(apps);
    }

    static class AppViewHolder extends ContentViewHolder {
        SimpleDraweeView iconView;
        TextView nameView;

        AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
