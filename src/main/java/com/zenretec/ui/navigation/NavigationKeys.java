/*
 * Intent extra names and integer codes that tell the launch screen where it was opened from. The
 * integers are read from the NAVIGATION_KEY extra. The static block fills a table that maps those
 * codes to statistic page names.
 */
package com.zenretec.ui.navigation;

import android.util.SparseArray;

public class NavigationKeys {

    public static final String NAVIGATION_KEY = "navigation_key";
    public static final String EXTERNAL_SCENES_KEY = "external_scenes_key";

    /**
     * The codes run from 0 to 7. NAVIGATION_DEFAULT shares 0 with NAVIGATION_MAIN.
     */
    public static final int NAVIGATION_MAIN = 0x00;
    public static final int NAVIGATION_UPDATE = 0x01;
    public static final int NAVIGATION_INTERVAL_CLEAN = 0x02;
    public static final int NAVIGATION_PUSH = 0x03;
    public static final int NAVIGATION_BALL = 0x04;
    public static final int NAVIGATION_NOTIFICATION = 0x05;
    public static final int NAVIGATION_APK_FILES = 0x06;
    public static final int NAVIGATION_VIDEO_CLEAN = 0x07;

    public static final int NAVIGATION_DEFAULT = 0x00;

    /**
     * The outer table is keyed by NAVIGATION_DEFAULT, and its inner table is keyed by navigation
     * code. APK_FILES and VIDEO_CLEAN have no name, so looking them up returns null.
     */
    private static SparseArray<SparseArray<String>> pageNamesByNavigation = new SparseArray<>();

    static {
        {
            SparseArray<String> pageNames = new SparseArray<>();
            pageNames.put(NAVIGATION_MAIN, "startpage_show_main");
            pageNames.put(NAVIGATION_UPDATE, "startpage_show_update");
            pageNames.put(NAVIGATION_NOTIFICATION, "startpage_show_notification");
            pageNames.put(NAVIGATION_INTERVAL_CLEAN, "startpage_show_notification_interval_clean");
            pageNames.put(NAVIGATION_PUSH, "startpage_show_push");
            pageNames.put(NAVIGATION_BALL, "startpage_show_ball");
            pageNamesByNavigation.put(NAVIGATION_DEFAULT, pageNames);
        }
    }
}
