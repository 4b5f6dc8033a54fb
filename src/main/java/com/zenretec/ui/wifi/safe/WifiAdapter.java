/*
 * Shows a fixed list of six Wi-Fi checks in a RecyclerView and draws each row's progress from a
 * WifiDetect snapshot. The caller hands in results through setWifiDetect, which stores them and
 * redraws every row. onBindViewHolder then maps the row position to one status field of that
 * snapshot and picks the icon, animation and title opacity from the status code. A single rotation
 * animation is built once and shared by every row that shows the loading state.
 */
package com.zenretec.ui.wifi.safe;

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

import com.zenretec.R;

public class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.WifiItemViewHolder> {

    private Context context;
    private Animation rotateAnimation;
    /**
     * Row titles in display order. Each position must match a case number in onBindViewHolder, and
     * the array length sets getItemCount, so a title added without a matching case gets status 0
     * once results exist.
     */
    public static final String[] ITEM_TITLES = new String[]{"虚假WiFi验证", "钓鱼WiFi验证", "DNS劫持", "WiFi加密", "Arp异常", "SSL Strip攻击"};
    private WifiDetect wifiDetect;

    public WifiAdapter(Context context) {
        this.context = context;
        // Spins a full turn about the view's own centre. At 500 ms per turn with 8 repeats it
        // makes 9 turns, about 4.5 s in all, and setFillAfter keeps the final angle once it stops.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500L);
        rotateAnimation.setRepeatCount(8);
        rotateAnimation.setFillAfter(true);
    }

    static class WifiItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView statusView;

        public WifiItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_item_name);
            this.statusView = itemView.findViewById(R.id.iv_item_status);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull WifiItemViewHolder viewHolder, int position) {
        if (viewHolder == null)
            return;
        if (viewHolder.titleView != null) {
            viewHolder.titleView.setText(ITEM_TITLES[position]);
        }
        if (viewHolder.statusView != null) {
            if (wifiDetect != null) {
                // Rows 0 to 5 read detectFake, detectFishing, detectDNS, detectSecurity, detectARP
                // and detectSSL, in the same order as ITEM_TITLES.
                int detectStatus = 0;
                switch (position) {
                    case 0:
                        detectStatus = wifiDetect.detectFake;
                        break;
                    case 1:
                        detectStatus = wifiDetect.detectFishing;
                        break;
                    case 2:
                        detectStatus = wifiDetect.detectDNS;
                        break;
                    case 3:
                        detectStatus = wifiDetect.detectSecurity;
                        break;
                    case 4:
                        detectStatus = wifiDetect.detectARP;
                        break;
                    case 5:
                        detectStatus = wifiDetect.detectSSL;
                        break;
                    default:
                        detectStatus = 0;
                        break;
                }
                // Status 0 hides the icon and dims the title to 60% opacity, 1 shows the loading
                // icon spinning, 2 the complete icon and 3 the warning icon. Any other value
                // leaves the views as this recycled holder was last bound.
                switch (detectStatus) {
                    case 0:
                        viewHolder.statusView.setVisibility(View.INVISIBLE);
                        viewHolder.titleView.setAlpha(0.6f);
                        break;
                    case 1:
                        viewHolder.statusView.setVisibility(View.VISIBLE);
                        viewHolder.statusView.setImageResource(R.drawable.wifiscan_ic_loading);
                        if (rotateAnimation != null) {
                            viewHolder.statusView.startAnimation(rotateAnimation);
                        }
                        viewHolder.titleView.setAlpha(1f);
                        break;

                    case 2:
                        viewHolder.statusView.setVisibility(View.VISIBLE);
                        // clearAnimation stops a spin left from an earlier loading bind of this
                        // recycled holder, so the result icon is shown still.
                        viewHolder.statusView.clearAnimation();
                        viewHolder.statusView.setImageResource(R.drawable.wifiscan_ic_complete);
                        viewHolder.titleView.setAlpha(1f);
                        break;
                    case 3:
                        viewHolder.statusView.setVisibility(View.VISIBLE);
                        viewHolder.statusView.clearAnimation();
                        viewHolder.statusView.setImageResource(R.drawable.wifiscan_ic_warning);
                        viewHolder.titleView.setAlpha(1f);
                        break;
                }
            } else {
                // Until setWifiDetect supplies results, every row keeps its icon hidden.
                viewHolder.statusView.setVisibility(View.INVISIBLE);
                if (rotateAnimation != null) {
                    viewHolder.statusView.startAnimation(rotateAnimation);
                }
            }
        }

    }

    @NonNull
    @Override
    public WifiItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = null;
        if (context != null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_wifi_scan, viewGroup, false);
            return new WifiItemViewHolder(view);
        }
        return null;
    }

    public void setWifiDetect(WifiDetect wifiDetect) {
        this.wifiDetect = wifiDetect;
        // Redraws all six rows, since any of the status fields may have changed in the new
        // snapshot.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ITEM_TITLES.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
