/*
 * Turns a list of installed games into GameUseInfo records keyed by package name. On API 21 and up
 * it then fills in total foreground time and latest use from the system usage stats. Packages
 * without stats, and every package below API 21, keep the values a new GameUseInfo starts with.
 */
package com.zenretec.ui.game;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zenretec.library.datacenter.model.InstalledApp;
import com.zenretec.ui.game.model.GameUseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameUsageLoader {

    /**
     * 2 × 365 × 24 = 17,520 hours = 63,072,000,000 ms; the long literals move the product out of
     * int range before it overflows.
     */
    public static final long TWO_YEARS_MS = (2 * 365 * 24) * 3600L * 1000L;

    public static List<GameUseInfo> getGameUseInfos(List<InstalledApp> data, Context context) {
        // A null context gives null, while null or empty data gives an empty list.
        if (context == null)
            return null;
        final List<GameUseInfo> list = new ArrayList<GameUseInfo>();
        if (data == null || data.size() == 0)
            return list;
        try {
            // The map is keyed by package, so a repeated package keeps only its last entry, and
            // the output order follows the HashMap.
            final Map<String, GameUseInfo> packagesMap = new HashMap<String, GameUseInfo>();
            for (InstalledApp app : data) {
                if (app == null) {
                    continue;
                }
                GameUseInfo info = new GameUseInfo();
                info.mPackageName = app.packageName;
                info.mAppName = app.appName;
                packagesMap.put(info.mPackageName, info);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                final UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                final long currTime = System.currentTimeMillis();
                final long startTime = currTime - TWO_YEARS_MS;
                // Yearly buckets over two years can hold several entries per package, so
                // foreground times are added up and the latest last-used time is kept.
                final List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, startTime, currTime);
                for (UsageStats usageStats : usageStatsList) {
                    if (usageStats == null || TextUtils.isEmpty(usageStats.getPackageName())) {
                        continue;
                    }
                    GameUseInfo gameUseInfo = packagesMap.get(usageStats.getPackageName());
                    if (gameUseInfo == null) {
                        continue;
                    }
                    gameUseInfo.mTotalTimeInForeground += usageStats.getTotalTimeInForeground();
                    gameUseInfo.mLastTimeUsed = Math.max(gameUseInfo.mLastTimeUsed,
                            usageStats.getLastTimeUsed());
                }
            }
            list.addAll(packagesMap.values());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Converts milliseconds to hours by whole-hour division plus one: 1 ms up to 3,599,999 ms give
     * 1, 5,400,000 ms (90 minutes) gives 2, and 0 stays 0.
     */
    public static long toHours(long currTime) {
        if (currTime == 0) {
            return 0;
        }
        long hours = currTime / (1000L * 60 * 60);
        return hours + 1L;
    }
}
