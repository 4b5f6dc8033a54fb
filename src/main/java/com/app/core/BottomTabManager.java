/*
 * Builds the bottom navigation tabs from a JSON list of BottomTabConfig stored in preferences, and
 * falls back to a fixed three-tab set when that list is not usable. saveTabs stores the list only
 * when it has three or four entries that all pass isValidate; otherwise it removes the stored key,
 * so getTabs later finds either such a list or nothing. getTabs parses the stored JSON, turns each
 * config into a tab with buildTab, and returns the result only if it still holds three or four
 * tabs. Any parse error or other count gives defaultTabs instead.
 */
package com.app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenretec.R;
import com.zenretec.data.http.model.BottomTabConfig;
import com.zenretec.os.ActivityTracker;
import com.zenretec.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomTabManager {

    /**
     * Set once by getInstance under the class lock; the manager keeps no other state, so getTabs
     * reads preferences again on each call.
     */
    private static BottomTabManager instance;
    private static final String bottomTabConfigKey = "key_home_bottomtab_config";

    private BottomTabManager() {
    }

    public static BottomTabManager getInstance() {
        if (instance == null) {
            synchronized (BottomTabManager.class) {
                if (instance == null) {
                    instance = new BottomTabManager();
                }
            }
        }
        return instance;
    }


    /**
     * Fallback order is clean, space, more, and each default tab gets a localized title with the
     * red point enabled.
     */
    private List<BottomTab> defaultTabs() {
        List<BottomTab> list = new ArrayList<>();
        list.add(buildDefaultTab("clean"));
        list.add(buildDefaultTab("space"));
        list.add(buildDefaultTab("more"));
        return list;
    }


    /**
     * The stored list must have three or four entries before any tab is built. Building stops at
     * the first config that buildTab rejects, and the count is checked again on what was built.
     * Four configs with an unknown orderName in the fourth still yield three tabs and are
     * returned, while the same fault in the second leaves one tab and falls back to the defaults.
     */
    public List<BottomTab> getTabs() {
        String json = PreferenceUtil.get(bottomTabConfigKey, "");
        List<BottomTab> tabs = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                List<BottomTabConfig> it = new Gson().fromJson(json, new TypeToken<List<BottomTabConfig>>() {
                }.getType());
                if (it != null && (it.size() == 3 || it.size() == 4)) {
                    for (BottomTabConfig config : it) {
                        BottomTab tab = buildTab(config);
                        if (tab != null) {
                            tabs.add(tab);
                        } else {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (tabs.size() == 3 || tabs.size() == 4) {
            return tabs;
        } else {
            return defaultTabs();
        }
    }


    /**
     * A null list, a wrong size, or any null or invalid entry clears the stored config rather than
     * keeping the previous one, so getTabs then returns the defaults.
     */
    public void saveTabs(List<BottomTabConfig> list) {
        boolean ok = true;
        if (list != null && (list.size() == 3 || list.size() == 4)) {
            for (BottomTabConfig c : list) {
                if (c == null || !c.isValidate()) {
                    ok = false;
                    break;
                }
            }
        } else {
            ok = false;
        }
        if (ok) {
            PreferenceUtil.putObject(bottomTabConfigKey, new Gson().toJson(list));
        } else {
            PreferenceUtil.remove(bottomTabConfigKey);
        }
    }


    /**
     * Unknown types return null, but defaultTabs only passes the three known names.
     */
    private BottomTab buildDefaultTab(String type) {
        BottomTab tab;

        switch (type) {

            case "clean":
                tab = new BottomTab();
                tab.setTitle(ActivityTracker.getContext().getString(R.string.appstore_clean));
                tab.setTopDrawableId(R.drawable.selector_bottombar_clean);
                tab.setTabId("clean");
                tab.setShowRedPoint(true);
                tab.setStatisticType("cleanTab");
                break;


            case "space":
                tab = new BottomTab();
                tab.setTitle(ActivityTracker.getContext().getString(R.string.appstore_space));
                tab.setTopDrawableId(R.drawable.selector_bottombar_space);
                tab.setTabId("space");
                tab.setShowRedPoint(true);
                tab.setStatisticType("spaceTab");
                break;


            case "more":
                tab = new BottomTab();
                tab.setTitle(ActivityTracker.getContext().getString(R.string.appstore_manager));
                tab.setTopDrawableId(R.drawable.selector_bottombar_more);
                tab.setTabId("more");
                tab.setShowRedPoint(true);
                tab.setStatisticType("moreTab");
                break;
            default:
                tab = null;
                break;
        }
        return tab;
    }


    /**
     * Tab id, icon selector and statistic type come from orderName, while title, image URLs and
     * colors come from the config. Unlike the defaults, the red point flag is not set here. An
     * invalid config, or an orderName other than clean, space or more, returns null, and that ends
     * the loop in getTabs.
     */
    private BottomTab buildTab(BottomTabConfig config) {
        BottomTab tab = null;
        if (config != null && config.isValidate()) {
            switch (config.orderName) {

                case "clean":
                    tab = new BottomTab();
                    tab.setTabId(config.orderName);
                    tab.setTopDrawableId(R.drawable.selector_bottombar_clean);
                    tab.setStatisticType("cleanTab");
                    break;
                case "space":
                    tab = new BottomTab();
                    tab.setTabId(config.orderName);
                    tab.setTopDrawableId(R.drawable.selector_bottombar_space);
                    tab.setStatisticType("spaceTab");
                    break;
                case "more":
                    tab = new BottomTab();
                    tab.setTabId(config.orderName);
                    tab.setTopDrawableId(R.drawable.selector_bottombar_more);
                    tab.setStatisticType("moreTab");
                    break;
            }
            if (tab != null) {
                tab.setTitle(config.buttonName);
                tab.setImageUrls(config.unClickPicPath, config.clickedPicPath);
                tab.setColors(config.unClickColor, config.clickedColor);
            }
        }
        return tab;
    }
}
