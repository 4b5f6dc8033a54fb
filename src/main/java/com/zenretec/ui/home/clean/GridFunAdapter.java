/*
 * Renders a grid of function tiles from a list of FuncItem. Highlighted tiles get red text, and
 * clicking a tile opens its activity after a storage permission request; show and click statistics
 * are sent along the way. refreshItemStates sets highlight flags from the time elapsed since each
 * function last finished. setAnimating together with the static *Shown flags decides which single
 * tile plays a three-stage flash sweep when it is bound. setItems must run before binding, because
 * getItemCount and onBindViewHolder read the list directly.
 */
package com.zenretec.ui.home.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetix.epermission.callback.PermissionCallback;
import com.app.core.ThreadUtils;
import com.zenretec.R;
import com.zenretec.library.datacenter.AppDataCenter;
import com.zenretec.library.imageloader.GlideImageLoader;
import com.zenretec.library.util.EmptyUtils;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.util.CleanConfig;

import java.util.List;

public class GridFunAdapter extends RecyclerView.Adapter {

    /**
     * These codes are matched against FuncItem.type. TYPE_FIVE being declared after TYPE_SIX has
     * no effect.
     */
    public static final int TYPE_WECHAT     = 1; // 微信清理
    public static final int TYPE_TWO        = 2;
    public static final int TYPE_THREE      = 3;
    public static final int TYPE_FOUR       = 4; // 一键杀毒
    public static final int TYPE_SIX        = 6;
    public static final int TYPE_FIVE       = 5; // 深度清理
    public static final int TYPE_SEVEN      = 7;

    /**
     * Static, so they are shared by every adapter instance. A click clears the matching flag, and
     * shouldShowType reads them to pick the tile to flash.
     */
    public static boolean wechatShown;
    public static boolean typeThreeShown;
    public static boolean virusShown;
    public static boolean deepCleanShown;
    /**
     * Per-instance flags, so each tab's show statistic is sent at most once per adapter.
     */
    private boolean deepCleanTabShown;
    private boolean virusTabShown;

    /**
     * Priority list for shouldShowType: the first type here whose flag is set is the one that
     * flashes.
     */
    private int[] order = { TYPE_THREE, TYPE_FOUR, TYPE_WECHAT, TYPE_FIVE };

    @NonNull
    private Context context;

    /**
     * Only one flash set runs at a time, because starting a new flash cancels the previous set.
     */
    private AnimatorSet animatorSet;

    private boolean animating = false;

    public GridFunAdapter(@NonNull Context context){
        this.context = context;
    }

    private List<FuncItem> items;

    /**
     * Three animators sweep the ray view's translationX from -40dp to 50 raw pixels, with only the
     * start converted from dp. Delays of 920, 1320 and 1920 ms and durations of 400, 600 and 1000
     * ms make the sweeps end at 1320, 1920 and 2920 ms, so each sweep ends as the next begins. At
     * the end the tile is rebound, which calls shouldShowType again, so the flash repeats while
     * animating stays true and the flag stays set.
     */
    private void startFlashAnimation(final FuncViewHolder holder, final int index) {
        if (holder == null || holder.icon == null) {
            return;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        int start = -ScreenUtils.dp2px(40.0F);
        float end = 50.0F;
        animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(holder.ray, "translationX", start, end);
        animator1.setDuration(400);
        animator1.setStartDelay(920);
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The ray becomes visible only when the first sweep begins, after its 920 ms
                // delay.
                holder.ray.setVisibility(View.VISIBLE);
                holder.ray.setImageResource(R.drawable.home_icon_flash01);
            }
        });

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(holder.ray, "translationX", start, end);
        animator2.setDuration(600);
        animator2.setStartDelay(1320);
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.ray.setImageResource(R.drawable.home_icon_flash02);
            }
        });

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(holder.ray, "translationX", start, end);
        animator3.setDuration(1000);
        animator3.setStartDelay(1920);
        animator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.ray.setImageResource(R.drawable.home_icon_flash03);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                holder.ray.setVisibility(View.GONE);
                // Resets the icon scale to 1 before rebinding, in case anything scaled the icon
                // during the flash.
                holder.icon.setScaleX(1);
                holder.icon.setScaleY(1);

                // The rebind is posted through ThreadUtils.executeOnMain so notifyItemChanged runs
                // on the main thread.
                ThreadUtils.executeOnMain(()-> notifyItem(index));
            }

            private void notifyItem(final int index) {
                notifyItemChanged(index);
            }
        });
        animatorSet.playTogether(animator1, animator2, animator3);
        animatorSet.start();
    }

    private void sendTabStatistic(int type) {
        StatisticEvent.Builder builder = null;
        // 0x4 and 0x5 equal TYPE_FOUR and TYPE_FIVE. Any other type sends no show event.
        if (!virusTabShown && type == 0x4){
            virusTabShown = true;
            builder = new StatisticEvent.Builder()
                                                .setActionId("show")
                                                .setType("cleanTab")
                                                .setPageName("main")
                                                .setPosition("virus");
        } else if (!deepCleanTabShown && type == 0x5) {
            deepCleanTabShown = true;
            builder = new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("cleanTab")
                    .setPageName("main")
                    .setPosition("deepclean");
        }

        if (builder != null){
            StatisticSpec.sendNewEvent(builder.build());
        }
    }

    static class FuncItem {

        @DrawableRes
        int iconRes;
        Class<? extends Activity> targetActivity;
        String funcText;
        public String action;
        public String statisticsPosition;
        public boolean highlighted;

        /**
         * Defaults to 0, which matches no type constant. An item built without withType therefore
         * never flashes, is never highlighted by refreshItemStates and sends no show statistic.
         */
        public int type = 0;

        FuncItem(@DrawableRes int iconRes, String funcText, Class<? extends Activity> intentClass, String action, String statistics){
            this.iconRes = iconRes;
            this.funcText = funcText;
            this.targetActivity = intentClass;
            this.action = action;
            statisticsPosition = statistics;
        }

        /**
         * Returns this so the call can be chained right after the constructor.
         */
        public FuncItem withType(int type){
            this.type = type;
            return this;
        }
    }

    static class FuncViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView text;
        ImageView ray;

        public FuncViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.gridFuncIcon);
            text = itemView.findViewById(R.id.gridFuncText);
            ray = itemView.findViewById(R.id.gridFuncIconRay);
        }
    }

    /**
     * Linear search that returns the first item with the type. It returns null when the list is
     * null or nothing matches.
     */
    private FuncItem findItem(int type){
        if (items != null){
            for (FuncItem item : items) {
                if (item != null && item.type == type){
                    return item;
                }
            }
        }
        return null;
    }

    // 按顺序往后排
    private boolean shouldShowType(int type){
        // Never flashes while animating is off or the order array is empty.
        if (!animating || EmptyUtils.isIntArrayEmpty(order)){
            return false;
        }

        // Returns on the first order entry whose flag is set, so at most one type can flash. With
        // virusShown and wechatShown both set and typeThreeShown clear, TYPE_FOUR comes first in
        // the order and is the only one to flash. Types not in the order never flash.
        for (int orderType: order){
            if (orderType == TYPE_THREE && typeThreeShown){
                return type == TYPE_THREE;
            } else if (orderType == TYPE_WECHAT && wechatShown){
                return type == TYPE_WECHAT;
            } else if (orderType == TYPE_FIVE && deepCleanShown){
                return type == TYPE_FIVE;
            } else if (orderType == TYPE_FOUR && virusShown){
                return type == TYPE_FOUR;
            }
        }
        return false;
    }

    // 高亮
    public void refreshItemStates(){
        // Counts highlighted tiles so that no more than three end up highlighted. TYPE_THREE is
        // checked without a cap, and TYPE_SEVEN checks the cap but does not add to it.
        int count = 0;
        FuncItem item = findItem(TYPE_THREE);
        if (item != null){
            // 24 * 60 * 60 * 1000 / 2 is 43,200,000 ms, a 12-hour threshold. The 2 * 24 * 60 * 60
            // * 1000 used below is 172,800,000 ms (48 hours), which still fits in an int.
            if (System.currentTimeMillis() - CleanConfig.getSpeedUpFinishTime() >= 24 * 60 * 60 * 1000 / 2){
                item.highlighted = true;
                count = 1;
            } else {
                item.highlighted = false;
            }
        }

        item = findItem(TYPE_FIVE);
        if (item != null){
            if (System.currentTimeMillis() - CleanConfig.getDeepCleanFinishTime() >= 2 * 24 * 60 * 60 * 1000 && count < 3) {
                item.highlighted = true;
                count += 1;
            } else {
                // Only the non-highlighted branch resets the icon; a highlighted item keeps
                // whatever iconRes it already had.
                item.iconRes =R.drawable.home_ic_sdql;
                item.highlighted = false;
            }
        }

        item = findItem(TYPE_SIX);
        if (item != null){
            if (System.currentTimeMillis() - CleanConfig.getCleanPicFinishTime() >= 2 * 24 * 60 * 60 * 1000 && count < 3){
                item.highlighted = true;
                count += 1;
            } else {
                item.highlighted = false;
            }
        }

        item = findItem(TYPE_FOUR);
        if (item != null){
            if (System.currentTimeMillis() - CleanConfig.getVirusKillFinishTime() >= 2 * 24 * 60 * 60 * 1000 && count < 3){
                item.highlighted = true;
                count += 1;
            } else {
                item.highlighted = false;
            }
        }

        item = findItem(TYPE_WECHAT);
        if (item != null){
            // Beyond the elapsed time, this also needs AppDataCenter to be ready and a fixed
            // package to be installed.
            if (System.currentTimeMillis() - CleanConfig.getWechatCleanTime() >= 2 * 24 * 60 * 60 * 1000
                    && AppDataCenter.getInstance().isReady()
                    && AppDataCenter.getInstance().isInstalled("com.tencent.mm")
                    && count < 3){
                item.highlighted = true;
                count += 1;
            } else {
                item.highlighted = false;
            }
        }

        item = findItem(TYPE_SEVEN);
        if (item != null){
            if (System.currentTimeMillis() - CleanConfig.getCleanVideoFinishTime() >= 2 * 24 * 60 * 60 * 1000
                    && count < 3) {
                item.highlighted = true;
            } else {
                item.highlighted = false;
            }
        }

        // Rebinds every tile so the new highlight colors are shown.
        notifyDataSetChanged();
    }

    public void cancelAnimation() {
        if (animatorSet != null){
            animatorSet.cancel();
        }
    }

    public void setItems(List<FuncItem> items){
        // The list is kept as given, so later changes to it show up on the next bind or notify.
        this.items = items;
    }

    public void setAnimating(boolean animating) {
        // Turning animation off cancels the running flash but does not rebind, so tiles keep their
        // current state until the next bind.
        if (!animating) {
            this.animating = false;
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            return;
        }

        this.animating = true;
        if (EmptyUtils.isCollectionEmpty(items)) {
            return;
        }

        // Rebinds every tile so onBindViewHolder can start the flash on the chosen one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof FuncViewHolder){
            // getItemCount is 0 when items is null, so a bound position always has a list to read
            // from.
            FuncItem item = items.get(position);
            if (item == null) return;
            FuncViewHolder holder = (FuncViewHolder) viewHolder;
            GlideImageLoader.loadResourceWithPlaceholder(context, holder.icon, item.iconRes, item.iconRes, false);

            // Any exception from the flash logic is printed and the bind continues with the text
            // and click handler.
            try {
                if (shouldShowType(item.type)){
                    startFlashAnimation(holder, position);
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            holder.text.setText(item.funcText);
            // Color resolution uses the ActivityTracker context, not the adapter's context.
            holder.text.setTextColor(ContextCompat.getColor(ActivityTracker.getContext(), item.highlighted ? R.color.color_red : R.color.color_text1));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tile with no target activity ignores clicks completely: no flag reset and
                    // no statistic.
                    if (item.targetActivity != null){
                        Intent intent = new Intent(context, item.targetActivity);
                        if (!TextUtils.isEmpty(item.action)){
                            intent.setAction(item.action);
                        }

                        // The activity starts only when the context is a FragmentActivity and
                        // storage permission is granted. In every other case the flag reset and
                        // click statistic below still happen.
                        if (context instanceof FragmentActivity){
                            PermissionManager.requestStoragePermissions((FragmentActivity) context, new PermissionCallback() {
                                @Override
                                public void onPermissionsGranted(List<String> permission) {
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onPermissionsDenied(List<String> permission, List<String> permanentDenied) {
                                    ToastUtil.show(R.string.regularization_storage_permission_tip);
                                }
                            });
                        }

                        // The tile's flash flag is cleared as soon as it is clicked, whatever the
                        // permission outcome.
                        if (item.type == TYPE_WECHAT){
                            wechatShown = false;
                        }else if (item.type == TYPE_THREE){
                            typeThreeShown = false;
                        }else if (item.type == TYPE_FOUR){
                            virusShown = false;
                        }else if (item.type == TYPE_FIVE){
                            deepCleanShown = false;
                        }

                        if (!TextUtils.isEmpty(item.statisticsPosition)){
                            StatisticEvent event = new StatisticEvent.Builder().setActionId("click")
                                    .setType("cleanTab")
                                    .setPageName("main")
                                    .setPosition(item.statisticsPosition)
                                    .build();
                            StatisticSpec.sendNewEvent(event);
                        }

                    }
                }
            });

            // Called on every bind, but the per-instance flags in sendTabStatistic stop repeats.
            sendTabStatistic(item.type);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every view type inflates the same layout, and viewType is ignored.
        return new FuncViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_clean_grid_func_item,viewGroup,false));
    }
}
