/*
 * RecyclerView adapter that shows app icons in square cells, each one fifth of the screen width,
 * with icon size and alpha fixed at construction. setApps replaces the list and refreshes the
 * whole view, and onBindViewHolder loads a rounded icon for each entry whose installedApp is set.
 */
package com.zenretec.ui.lag;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.AppInfoHolder;
import com.app.core.ImageLoadHelper;
import com.app.core.NonNullMarker;
import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.ui.dumpclean.AppIconLoader;

import java.util.ArrayList;

public class LagOptimizeAdapter extends RecyclerView.Adapter<LagOptimizeAdapter.AppViewHolder> {

    /**
     * Side of each square cell in pixels, for example 1080 / 5 = 216 on a 1080 px wide screen;
     * integer division drops any remainder.
     */
    private final int itemSize;
    private final Activity activity;
    private final int iconSize;
    private final float iconAlpha;
    /**
     * Created in the constructor and never reassigned, so the null branch in getItemCount is never
     * taken.
     */
    private final ArrayList<AppInfoHolder> apps;

    public LagOptimizeAdapter(Activity activity, int iconSize, float iconAlpha) {
        this.activity = activity;
        apps = new ArrayList<>();
        this.iconSize = iconSize;
        this.iconAlpha = iconAlpha;
        itemSize = ScreenUtils.getScreenWidth() / 5;
    }

    @Override
    public void onBindViewHolder(@NonNullMarker AppViewHolder holder, int position) {
        // Out-of-range positions and missing views bind nothing.
        if (holder == null || holder.itemView == null || position < 0 || apps.size() <= position) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Changes the existing params in place. The cell size is set before the null-entry check,
        // so even a skipped entry keeps the square size.
        layoutParams.height = layoutParams.width = itemSize;
        AppInfoHolder appInfoHolder = apps.get(position);
        if (appInfoHolder == null) {
            return;
        }
        // Visibility is set on both branches because recycled holders still carry the previous
        // entry's state.
        if (appInfoHolder.installedApp == null) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            // Corner radius is 12, and AppIconLoader receives R.drawable.ic_normal as the fallback
            // for the package icon.
            ImageLoadHelper.loadDrawableRounded(activity, holder.icon, AppIconLoader.getAppIcon(appInfoHolder.installedApp.packageName, R.drawable.ic_normal), 12.0F);
            ViewGroup.LayoutParams iconParams = holder.icon.getLayoutParams();
            // The icon size is applied only when the icon sits in a FrameLayout.
            if (iconParams instanceof FrameLayout.LayoutParams) {
                iconParams.height = iconParams.width = iconSize;
            }
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setAlpha(iconAlpha);
        }
    }

    @NonNullMarker
    @Override
    public AppViewHolder onCreateViewHolder(@NonNullMarker ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.item_adapter_lag_optimize, parent, false);
        return new AppViewHolder(rootView);
    }

    public void setApps(ArrayList<AppInfoHolder> apps) {
        // Null or empty input is ignored and the current list stays. Otherwise null entries are
        // dropped, so getItemCount can be smaller than the size of the list passed in.
        if (apps != null && apps.size() > 0) {
            this.apps.clear();
            for (AppInfoHolder packageProgressInfo : apps) {
                if (packageProgressInfo == null) {
                    continue;
                }
                this.apps.add(packageProgressInfo);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public AppViewHolder(@NonNullMarker View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_lag_app);
        }
    }

}
