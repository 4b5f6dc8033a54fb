/*
 * Shows seven fixed step labels in a RecyclerView, each with a status icon driven by one shared
 * SpeedOptItem. Callers push new state through setSpeedOptItem, which rebinds every row.
 * onBindViewHolder uses the row position to pick the matching step field and maps its value to a
 * hidden, spinning or completed icon. The row count and ids come from the static label array, so
 * positions and step fields must stay aligned.
 */
package com.zenretec.ui.networkspeed.speed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.NonNullMarker;
import com.app.core.SpeedOptItem;
import com.zenretec.R;

public class SpeedOptAdapter extends RecyclerView.Adapter<SpeedOptAdapter.SpeedOptViewHolder> {

    private Context context;

    private SpeedOptItem speedOptItem;

    /**
     * Created once in the constructor and reused for every row bound while its step is in
     * progress.
     */
    private Animation rotateAnimation;

    /**
     * The array index is both the adapter position and the key that selects the stepN field in
     * onBindViewHolder, so adding a label also needs a matching switch case.
     */
    public static final String[] itemNames = new String[]{"优化WIFI连接引擎", "优化无线网络多线程", "过滤钓鱼WIFI", "优化内存减少网络丢包",
            "优化WIFI/2G/3G网络", "优化4G/5G网络", "提高帧率调制效率"};

    public SpeedOptAdapter(Context context) {
        this.context = context;
        // The pivot at 0.5/0.5 relative to the view spins the icon around its own centre. At 500
        // ms per turn, a repeat count of 8 gives nine turns, about 4.5 s, and fillAfter keeps the
        // last frame.
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(8);
        rotateAnimation.setFillAfter(true);
    }

    @Override
    public void onBindViewHolder(@NonNull @NonNullMarker SpeedOptAdapter.SpeedOptViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (holder.nameView != null) {
            holder.nameView.setText(itemNames[position]);
        }
        if (holder.statusView != null) {
            if (speedOptItem != null) {
                // 0 = waiting, 1 = in progress, 2 = done
                int status = 0;
                // A position outside 0..6 matches no case and leaves status at 0, so that row is
                // drawn as waiting.
                switch (position) {
                    case 0:
                        status = speedOptItem.step0;
                        break;
                    case 1:
                        status = speedOptItem.step1;
                        break;
                    case 2:
                        status = speedOptItem.step2;
                        break;
                    case 3:
                        status = speedOptItem.step3;
                        break;
                    case 4:
                        status = speedOptItem.step4;
                        break;
                    case 5:
                        status = speedOptItem.step5;
                        break;
                    case 6:
                        status = speedOptItem.step6;
                        break;
                }
                // A status other than 0, 1 or 2 changes nothing, so a recycled view keeps whatever
                // icon and alpha its previous bind set.
                switch (status) {
                    case 0:
                        // INVISIBLE rather than GONE keeps the icon's space in the layout, so
                        // labels do not shift when steps start; the label is dimmed to 60%.
                        holder.statusView.setVisibility(View.INVISIBLE);
                        holder.nameView.setAlpha(0.6f);
                        break;
                    case 1:
                        holder.statusView.setVisibility(View.VISIBLE);
                        holder.statusView.setImageResource(R.drawable.wifiscan_ic_loading);
                        if (rotateAnimation != null) {
                            holder.statusView.startAnimation(rotateAnimation);
                        }
                        holder.nameView.setAlpha(1f);
                        break;
                    case 2:
                        holder.statusView.setVisibility(View.VISIBLE);
                        // Stops any spin left on this recycled view by an earlier in-progress bind
                        // before the check icon is shown.
                        holder.statusView.clearAnimation();
                        holder.statusView.setImageResource(R.drawable.wifiscan_ic_complete);
                        holder.nameView.setAlpha(1f);
                        break;
                }
            } else {
                // With no item set, every row hides its icon and drops any running animation;
                // label alpha is left as the last bind set it.
                holder.statusView.setVisibility(View.INVISIBLE);
                if (rotateAnimation != null) {
                    holder.statusView.clearAnimation();
                }

            }
        }
    }

    @NonNull
    @NonNullMarker
    @Override
    public SpeedOptAdapter.SpeedOptViewHolder onCreateViewHolder(@NonNull @NonNullMarker ViewGroup parent, int viewType) {
        View view = null;
        if (context != null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_net_speed_opt, parent, false);
            return new SpeedOptViewHolder(view);
        }
        return null;
    }


    /**
     * Replaces the whole state and redraws every row; passing null returns all rows to the
     * hidden-icon state.
     */
    public void setSpeedOptItem(SpeedOptItem speedOptItem) {
        this.speedOptItem = speedOptItem;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemNames.length;
    }

    @Override
    public long getItemId(int position) {
        // The row set never changes, so the position itself serves as a stable id.
        return position;
    }

    /**
     * Looks up the label and icon views once per inflated row, so binding does not search the
     * layout again.
     */
    public static class SpeedOptViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView statusView;

        public SpeedOptViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_name);
            statusView = itemView.findViewById(R.id.iv_item_status);
        }
    }

}
