/*
 * Counts starts of one named process and flags a crash loop, keeping every counter and flag in
 * PreferenceUtil under fixed keys. onProcessStart ignores other process names and does nothing
 * once daemonprocesscrash is set without daemonrepeatopen. Otherwise it may clear the state
 * depending on daemonversion, then runs updateDaemonState, whose increment must come before
 * checkDaemonCrash reads the count. A detected loop turns daemonisopen off when daemonrepeatopen
 * is set; otherwise it stamps firstprocesscrash and sets daemonprocesscrash, which stops later
 * starts from being counted.
 */
package com.app.core;

import android.content.Context;

import com.zenretec.util.PreferenceUtil;

public class DaemonHelper {
    public static final String TAG = "s4";

    public static String getProcessTag(Context context) {
        return null;
    }

    private static void incrementDaemonCount() {
        int daemoncount = PreferenceUtil.get("daemoncount", 0);
        if (0 == daemoncount) {
            PreferenceUtil.put("daemoncount", 1);
        } else {
            PreferenceUtil.put("daemoncount", daemoncount + 1);
        }
    }

    /**
     * Restores every counter and flag to its starting value with daemonisopen on; daemonversion is
     * left unchanged.
     */
    public static void resetDaemonState() {
        PreferenceUtil.put("daemontime", Long.valueOf(0));
        PreferenceUtil.put("daemoncount", 0);
        PreferenceUtil.put("daemonprocesscrash", false);
        PreferenceUtil.put("daemonisopen", true);
        PreferenceUtil.put("daemonrepeatopen", false);
        PreferenceUtil.put("firstprocesscrash", Long.valueOf(0));
    }

    // More than two starts within a minute count as a crash loop of the daemon process.
    private static void checkDaemonCrash() {
        long daemontime = PreferenceUtil.get("daemontime", Long.valueOf(0));
        if (0 == daemontime) {
            PreferenceUtil.put("daemontime", Long.valueOf(System.currentTimeMillis()));
        } else {
            Long timeSub = System.currentTimeMillis() - daemontime;
            // The stored count already includes this start, because incrementDaemonCount ran
            // first, so the third start within the window is the first count above 2.
            int daemoncount = PreferenceUtil.get("daemoncount", 0);
            // Starts at 0 s, 20 s and 40 s store counts 1, 2 and 3, and the third trips the check;
            // if the third start came at 70 s instead, the window would be cleared.
            if (timeSub < 60000) {
                if (daemoncount > 2) {
                    if (PreferenceUtil.get("daemonrepeatopen", false)) {
                        PreferenceUtil.put("daemonisopen", false);
                    } else {
                        PreferenceUtil.put("firstprocesscrash", Long.valueOf(System.currentTimeMillis()));
                        PreferenceUtil.put("daemonprocesscrash", true);
                    }
                }
            } else if (timeSub > 60000) {
                // Past a full minute the window closes and the next start opens a new one; a gap
                // of exactly 60000 ms matches neither branch and changes nothing.
                PreferenceUtil.put("daemontime", Long.valueOf(0));
                PreferenceUtil.put("daemoncount", 0);
            }
        }
    }

    private static void updateDaemonState() {
        incrementDaemonCount();
        checkDaemonCrash();
    }

    public static void onProcessStart(String processName) {
        if (!"com.octopus.clean:DaemonHelpService".equals(processName))
            return;

        boolean daemonprocesscrash = PreferenceUtil.get("daemonprocesscrash", false);
        boolean daemonrepeatopen = PreferenceUtil.get("daemonrepeatopen", false);
        if (daemonprocesscrash && !daemonrepeatopen) {
            return;
        }

        // Because resetDaemonState keeps daemonversion, a value other than 0 or 1 clears the state
        // again on each start before it is counted.
        int daemonversion = PreferenceUtil.get("daemonversion", 0);
        if (0 == daemonversion) {
            PreferenceUtil.put("daemonversion", 1);
            updateDaemonState();
        } else if (1 == daemonversion) {
            updateDaemonState();
        } else {
            resetDaemonState();
            updateDaemonState();
        }
    }
}
