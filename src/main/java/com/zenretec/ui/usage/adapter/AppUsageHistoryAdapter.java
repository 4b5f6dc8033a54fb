/*
 * Binds each GameUseInfo row of the app usage history list. The icon and name are shown in every
 * case. An item with a real last-used timestamp then gets its last-opened time and its total
 * foreground hours. Any other item gets its install time and zero hours, or blank text when no
 * package info exists. Row inflation and reuse come from BaseListAdapter.
 */
package com.zenretec.ui.usage.adapter;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.zenretec.R;
import com.zenretec.ui.game.model.GameUseInfo;
import com.zenretec.util.AppUtils;
import com.zenretec.util.DateUtil;

public class AppUsageHistoryAdapter extends BaseListAdapter<GameUseInfo> {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void convertItem(MBaseViewHolder viewHolder, GameUseInfo item) {
        viewHolder.<ImageView>findView(R.id.icon).setImageDrawable(AppUtils.getAppIcon(item.mPackageName));
        viewHolder.setText(R.id.appname, item.mAppName);

        if (hasUsageTime(item.mLastTimeUsed)) {
            final String day = DateUtil.formatTime(item.mLastTimeUsed, "yyyy-MM-dd HH:mm");
            // Converts milliseconds to hours and adds 0.5 before the int cast truncates, which
            // rounds to the nearest hour. For example, 9,000,000 ms is 2.5 h, plus 0.5 gives 3.
            // And 1,000,000 ms is about 0.28 h, which gives 0.
            final int i = (int) (item.mTotalTimeInForeground / 1000f / 60 / 60 + 0.5f);

            viewHolder.setText(R.id.tv_last_used_time, "上次打开 " + day)
                    .setText(R.id.tv_usage_total_time, "使用" + i + "小时");
        } else {
            // Reached when hasUsageTime rejects the timestamp, so the row falls back to when the
            // package was first installed.
            final PackageInfo packageInfo = AppUtils.getPackageInfo(item.mPackageName);
            // With no package info, both text views are cleared so a recycled row shows nothing stale.
            if (packageInfo != null) {
                final String day = DateUtil.formatTime(packageInfo.firstInstallTime, "yyyy-MM-dd HH:mm");

                viewHolder.setText(R.id.tv_last_used_time, "安装时间 " + day)
                        .setText(R.id.tv_usage_total_time, "使用0小时");
            } else {
                viewHolder.setText(R.id.tv_last_used_time, "")
                        .setText(R.id.tv_usage_total_time, "");
            }
        }
    }

    public AppUsageHistoryAdapter() {
        super(R.layout.item_app_usage_history);
    }

    /**
     * UnusedAppsAdapter also calls this to decide whether an item has a real last-used time. A
     * value of 0 counts as never used.
     */
    public static boolean hasUsageTime(long time) {
        // 不大于该时间戳视为没有使用记录
        return time > 1210154588000L;
    }
}
