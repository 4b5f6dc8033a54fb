package com.zenretec.ui.game.model;

/**
 * An installed app with its usage totals from UsageStatsManager.
 */
public class GameUseInfo {
    public String mPackageName;
    public String mAppName;
    public long mTotalTimeInForeground;
    public long mLastTimeUsed;
}
