/*
 * Picks the memory-usage percentage to show and stores it in MemoryMonitor. Below 60 it takes the
 * smaller of the two inputs. At 60 or above it takes awakeLevel if that is lower, otherwise
 * currentLevel minus a random 2–5; for example, 70 and 80 give 65 to 68.
 */
package com.zenretec.ui.shortcut;

import com.zenretec.util.MemoryMonitor;

import java.util.Random;

public class LevelSelector {

    public static int pickLevel(int currentLevel, int awakeLevel) {
        int level = currentLevel;
        if (currentLevel >= 60) {
            if (awakeLevel < currentLevel) {
                level = awakeLevel;
            } else {
                level = currentLevel - randomStep();
            }
        } else {
            if (awakeLevel < currentLevel) {
                level = awakeLevel;
            } else {
                level = currentLevel;
            }
        }
        MemoryMonitor.getInstance().setMemoryUsagePercent(level);
        return level;
    }

    private static int randomStep() {
        // nextInt(4) returns 0 to 3, so the step is 2 to 5.
        return new Random().nextInt(4) + 2;
    }
}
