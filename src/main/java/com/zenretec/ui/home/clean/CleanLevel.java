/*
 * Sorts a byte total into one of four levels using three ascending thresholds, and gives a
 * background color for the current level. createDefault sets the thresholds to 0, 30 MiB and 300
 * MiB. The level starts at LEVEL_NONE, so getLevelColor and getType only reflect a size after
 * updateLevel has run.
 */
package com.zenretec.ui.home.clean;

import androidx.core.content.ContextCompat;

import com.zenretec.R;
import com.zenretec.os.ActivityTracker;

public class CleanLevel {
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MID = 2;
    public static final int LEVEL_HIGH = 3;

    private long lowLimit;
    private long midLimit;
    private long highLimit;
    /**
     * Holds one of the LEVEL_* values and is changed only by updateLevel.
     */
    private int level;

    public static CleanLevel createDefault(){
        CleanLevel cleanLevel = new CleanLevel();
        // With the low limit at 0, every non-negative size reaches at least LEVEL_LOW, so only a
        // negative total gives LEVEL_NONE.
        cleanLevel.setLowLimit(0);
        // 30 << 20 is 31,457,280 bytes and 300L << 20 is 314,572,800 bytes.
        cleanLevel.setMidLimit(30 << 20);
        cleanLevel.setHighLimit(300L << 20);
        return cleanLevel;
    }


    /**
     * LEVEL_LOW and LEVEL_NONE share the blue color through the default branch. Colors are
     * resolved with the context from ActivityTracker.
     */
    public int getLevelColor(){
        int levelColor;
        switch (level){
            case LEVEL_HIGH:
                levelColor = ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_home_bg_start_red);
                break;
            case LEVEL_MID:
                levelColor = ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_home_bg_start_orange);
                break;
            default:
                levelColor = ContextCompat.getColor(ActivityTracker.getContext(), R.color.color_home_bg_start_blue);
                break;
        }

        return levelColor;
    }

    /**
     * Limits are tested from highest to lowest, so the first match wins, and the code assumes low
     * <= mid <= high. With the defaults, 50,000,000 bytes fails the 314,572,800 test and passes
     * the 31,457,280 test, giving LEVEL_MID. Returns true only when the level differs from the one
     * held before the call.
     */
    public boolean updateLevel(long totalSize){
        boolean change;
        if (totalSize >= highLimit){
            change = level != LEVEL_HIGH;
            level = LEVEL_HIGH;
        } else if (totalSize >= midLimit){
            change = level != LEVEL_MID;
            level = LEVEL_MID;
        } else if (totalSize >= lowLimit){
            change = level != LEVEL_LOW;
            level = LEVEL_LOW;
        } else {
            change = level != LEVEL_NONE;
            level = LEVEL_NONE;
        }

        return change;
    }

    public void setHighLimit(long highLimit) {
        this.highLimit = highLimit;
    }

    public void setMidLimit(long midLimit) {
        this.midLimit = midLimit;
    }

    public void setLowLimit(long lowLimit) {
        this.lowLimit = lowLimit;
    }

    public int getType() {
        return level;
    }
}
