/*
 * Holds the in-memory display state of the resident notification as a single process-wide
 * instance. Only the tips click time is written to SharedPreferences. Presenters write into this
 * object and then copy it into a snapshot for the view, so a value set by one presenter is seen by
 * all. The rubbish text and its color change together: an explicit size turns the color red, and a
 * reset restores the default text together with the Integer.MIN_VALUE color.
 */
package com.zenretec.util.notificationmanage.residentnotification.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenretec.R;
import com.zenretec.os.ActivityTracker;
import com.zenretec.util.PreferenceUtils;

public class ResidentModelImpl implements ResidentModel {
    private static final String DISPLAY_PREFS_NAME = "resident_display";

    /*** Data and time when the last tip info was clicked by user.*/
    private static final String TIPS_SHOW_TIME_KEY = "tips_show_time";
    private static final String SYNC_INTERVAL_KEY = "sync_interval";
    private static final String FETCH_TIME_KEY = "fetch_time";
    private static final String ENTRANCE_INFO_KEY = "entrance_info";

    private int[] iconResIds;
    private int memoryPercent;
    private String rubbishSize = "";
    private long timeStampA = Integer.MIN_VALUE;
    private long timeStampB = Integer.MIN_VALUE;
    private int upgradeCount;
    /**
     * Integer.MIN_VALUE marks the reset state that goes with the default rubbish text;
     * setRubbishSize replaces it with a red color resource.
     */
    private int rubbishColor = Integer.MIN_VALUE;
    private int skinColor;
    private int textColor;

    /**
     * Singleton holder
     */
    private static class InstanceHolder {
        /**
         * Created when the holder class is first loaded, that is on the first getInstance call;
         * the class loader makes this initialization thread-safe.
         */
        private static ResidentModelImpl INSTANCE = new ResidentModelImpl();
    }

    public static ResidentModelImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ResidentModelImpl() {
    }

    @Override
    public String getDefaultRubbishSize() {
        // Requires ActivityTracker to already hold a context. The text comes from string
        // resources, so it follows the device locale.
        Context context = ActivityTracker.getContext();
        return context.getString(R.string.mobile_clear);
    }

    @Override
    public int[] getIconResIds() {
        return iconResIds;
    }

    @Override
    public int getMemoryPercent() {
        return memoryPercent;
    }

    /**
     * 返回垃圾的字体颜色
     */
    @Override
    public int getRubbishColor() {
        return rubbishColor;
    }

    @Override
    public String getRubbishSize() {
        return rubbishSize;
    }

    @Override
    public int getSkinColor() {
        return skinColor;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public long getTipsClickTime() {
        // Read from preferences on every call rather than cached, so the value survives process
        // restarts. 0 means it was never stored or storage is unavailable.
        SharedPreferences preferences = PreferenceUtils.getPrefs(DISPLAY_PREFS_NAME);
        if (preferences != null) {
            return preferences.getLong(TIPS_SHOW_TIME_KEY, 0);
        }
        return 0L;
    }

    @Override
    public int getUpgradeCount() {
        return upgradeCount;
    }

    @Override
    public boolean resetRubbishSize() {
        // When the default text is empty, both the size and the color stay untouched and false is
        // returned, which makes the presenter skip its view update.
        String rubbishSize = getDefaultRubbishSize();
        if (!TextUtils.isEmpty(rubbishSize)) {
            this.rubbishSize = rubbishSize;
            this.rubbishColor = Integer.MIN_VALUE;
            return true;
        }
        return false;
    }

    @Override
    public void setIconResIds(int[] iconResIds) {
        this.iconResIds = iconResIds;
    }

    @Override
    public void setMemoryPercent(int memoryPercent) {
        this.memoryPercent = memoryPercent;
    }

    @Override
    public void setRubbishSize(String rubbishSize) {
        this.rubbishSize = rubbishSize;
        // Any explicit size turns the color red, even an empty string; only resetRubbishSize
        // clears it again.
        this.rubbishColor = ActivityTracker.getContext().getResources().getColor(R.color.color_red);
    }

    @Override
    public void setSkinColor(int skinColor) {
        this.skinColor = skinColor;
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public boolean setTipsClickTime(long time) {
        SharedPreferences preferences = PreferenceUtils.getPrefs(DISPLAY_PREFS_NAME);
        // A negative time is replaced with the current clock, the same rule the accelerate model's
        // write helper follows.
        if (time < 0) {
            time = System.currentTimeMillis();
        }
        return preferences != null && preferences.edit().putLong(TIPS_SHOW_TIME_KEY, time).commit();
    }

    @Override
    public void setUpgradeCount(int upgradeCount) {
        // Negative counts are ignored, so the previous count is kept.
        if (upgradeCount >= 0) {
            this.upgradeCount = upgradeCount;
        }
    }
}
