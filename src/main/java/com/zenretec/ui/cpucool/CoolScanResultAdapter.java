package com.zenretec.ui.cpucool;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.app.core.ImageLoadHelper;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.AppIconLoader;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists PackageInfo entries in the content area of the header/footer adapter; every content row
 * uses the same view type and layout.
 */
public class CoolScanResultAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

    private static final int ITEM_VIEW_TYPE = 7;
    private Activity activity;
    private List<PackageInfo> packages = new ArrayList<>();

    public CoolScanResultAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected int getContentItemViewType(int position) {
        return ITEM_VIEW_TYPE;
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, final int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        bindItem(appViewHolder, position);
    }

    private void bindItem(AppViewHolder appViewHolder, int position) {
        // A null holder or null entry leaves the row unbound, so a recycled view keeps whatever it
        // showed before.
        if (appViewHolder == null) return;
        final PackageInfo appInfo = packages.get(position);
        if (appInfo == null) return;
        ImageLoadHelper.loadDrawableRounded(activity, appViewHolder.icon, AppIconLoader.getAppIcon(appInfo.packageName, R.drawable.ic_normal), 6.0F);
        // The row shows the raw package name, not an app label.
        appViewHolder.name.setText(appInfo.packageName);
    }

    @Override
    public int getContentItemCount() {
        if (packages == null || packages.isEmpty()) return 0;
        return packages.size();
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.app_cool_item, parent, false);
        return new AppViewHolder(v);
    }

    /**
     * addAll copies the elements into this adapter's own list, so later changes to the caller's
     * list don't show until this is called again. The whole list is redrawn.
     */
    public void addPackages(@NonNull List<PackageInfo> packages) {
        this.packages.addAll(packages);
        super.notifyDataSetChanged();
    }

    public void setPackages(@NonNull List<PackageInfo> packages) {
        // Clearing first makes this a replace rather than an append.
        this.packages.clear();
        addPackages(packages);
    }

    static class AppViewHolder extends ContentViewHolder {
        TextView name;
        SimpleDraweeView icon;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_app_icon);
            name = (TextView) itemView.findViewById(R.id.tv_app_name);
        }
    }
}
