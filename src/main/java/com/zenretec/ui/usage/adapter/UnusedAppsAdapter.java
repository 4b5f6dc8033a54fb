/*
 * Binds the list of rarely used apps. Each row shows how many whole days have passed since the app
 * was last used, measured from the moment the adapter was built. Each row's uninstall button is
 * also wired up. A click sends a statistic event and calls AppUtils.uninstallPackage, and when
 * that returns false the item is dropped from the list at once.
 */
package com.zenretec.ui.usage.adapter;

import android.app.Activity;
import android.app.AlarmManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.game.model.GameUseInfo;
import com.zenretec.util.AppUtils;

import java.util.List;

public class UnusedAppsAdapter extends BaseListAdapter<GameUseInfo> {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void convertItem(MBaseViewHolder viewHolder, GameUseInfo item) {
        viewHolder.<ImageView>findView(R.id.icon).setImageDrawable(AppUtils.getAppIcon(item.mPackageName));
        viewHolder.setText(R.id.appname, item.mAppName);

        if (AppUsageHistoryAdapter.hasUsageTime(item.mLastTimeUsed)) {
            // Integer division by INTERVAL_DAY truncates the gap to whole days. A last use 36
            // hours before createdTime gives 1. A gap under a day, or a use after createdTime,
            // gives 0 or less and takes the today branch.
            final long day = (createdTime - item.mLastTimeUsed) / AlarmManager.INTERVAL_DAY;
            if (day <= 0) {
                viewHolder.setText(R.id.tv_last_used_time, "今天打开过");
            } else {
                viewHolder.setText(R.id.tv_last_used_time, day + "天未使用");
            }
        } else {
            viewHolder.setText(R.id.tv_last_used_time, "从未使用");
        }

        // The listener is set again on every bind, so a recycled row's button always acts on the
        // item it currently shows.
        viewHolder.findView(R.id.uninstall_btn).setOnClickListener(view -> onUninstallClick(item, view));
    }

    private final Activity activity;
    /**
     * Captured once in the constructor, so every row's day count uses the same reference time
     * rather than the time the row was bound.
     */
    private final long createdTime;

    public UnusedAppsAdapter(Activity activity) {
        super(R.layout.item_infrequently_apps);
        createdTime = System.currentTimeMillis();
        this.activity = activity;
    }

    private void onUninstallClick(final GameUseInfo item, View v) {
        if (activity == null) {
            return;
        }
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                .setPageName("unused")
                .build());

        final boolean uninstall = AppUtils.uninstallPackage(activity, item.mPackageName);
        // Removes the item from the live list returned by getData and redraws. When
        // uninstallPackage returns true, the row stays.
        if (!uninstall) {
            final List<GameUseInfo> data = getData();
            data.remove(item);
            notifyDataSetChanged();
        }
    }
}
